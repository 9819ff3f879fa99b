package com.renbera.modules.factsfamily.api

import android.net.Uri
import com.renbera.modules.factsfamily.api.model.School
import com.renbera.modules.factsfamily.api.model.resourcedocs.*
import org.json.*
import java.io.IOException
import java.net.*

class FactsFamilyApi(private val baseUrl: String) {
    fun schools() = list("schools") { School(getString("name")) }

    fun resourceDocuments(school: School, type: String, search: String) = ResourceDocumentsResponse(
        list("schools/${Uri.encode(school.name)}/$type?search=${Uri.encode(search)}") {
            ResourceDocument(getString("fileName"), getString("docHash"), getString("uploadDate"))
        })

    fun document(docHash: String) = get("documents/$docHash")

    private fun <T> list(path: String, item: JSONObject.() -> T) =
        JSONArray(String(get(path))).let { array -> List(array.length()) { array.getJSONObject(it).item() } }

    private fun get(path: String) = (URL(baseUrl + path).openConnection() as HttpURLConnection).run {
        if (responseCode != 200) throw IOException("$responseCode $path")
        inputStream.use { it.readBytes() }
    }
}
