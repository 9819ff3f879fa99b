package com.renbera.modules.factsfamily.api

import android.net.Uri
import com.renbera.modules.factsfamily.api.model.School
import com.renbera.modules.factsfamily.api.model.resourcedocs.*
import java.io.IOException
import java.net.*

/** The school's API: lists are lines, a document's fields in them split by tabs. */
class FactsFamilyApi(private val baseUrl: String) {
    fun schools() = lines("schools").map(::School)

    fun resourceDocuments(school: School, type: String, search: String) = ResourceDocumentsResponse(
        lines("schools/${Uri.encode(school.name)}/$type?search=${Uri.encode(search)}")
            .map { it.split('\t').let { (fileName, docHash, uploadDate) -> ResourceDocument(fileName, docHash, uploadDate) } })

    fun document(docHash: String) = get("documents/$docHash")

    private fun lines(path: String) = String(get(path)).lines().filter(String::isNotEmpty)

    private fun get(path: String) = (URL(baseUrl + path).openConnection() as HttpURLConnection).run {
        if (responseCode != 200) throw IOException("$responseCode $path")
        inputStream.use { it.readBytes() }
    }
}
