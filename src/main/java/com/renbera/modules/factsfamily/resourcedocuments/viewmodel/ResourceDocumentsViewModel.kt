/*
 * Fetches a school and its two document lists from a line-based HTTP API whose base URL comes from
 * resources, and exposes progress, results and errors as Compose state. On creation it keeps the
 * first listed school and loads both lists with an empty search. Each request runs on the IO
 * dispatcher through load, and its callback runs back in viewModelScope. The search is kept in
 * SavedStateHandle for isInSearchMode. Downloads are written to filesDir under the file name,
 * where the table and the download screen look for them.
 */
package com.renbera.modules.factsfamily.resourcedocuments.viewmodel

import android.app.Application
import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.*
import com.renbera.general.R
import com.renbera.modules.factsfamily.api.model.School
import com.renbera.modules.factsfamily.api.model.resourcedocs.*
import kotlinx.coroutines.*
import java.io.File
import java.net.URL

class ResourceDocumentsViewModel(application: Application, private val state: SavedStateHandle) : AndroidViewModel(application) {
    private val api = application.getString(R.string.api_base_url)
    val selectedSchool = mutableStateOf<School?>(null)
    val isStudentCarouselLoading = mutableStateOf<Boolean?>(true)
    val schoolStudentErrorStatus = mutableStateOf<String?>(null)
    val newsLettersResponse = mutableStateOf<ResourceDocumentsResponse?>(null)
    val documentsResponse = mutableStateOf<ResourceDocumentsResponse?>(null)
    val resourceDocumentsLoading = mutableStateOf<Boolean?>(null)
    val resourceDocumentsErrorStatus = mutableStateOf<String?>(null)
    val downloadDocumentsLoading = mutableStateOf<Boolean?>(null)

    /**
     * runCatching turns network and parse failures into a failed Result for done.
     */
    private fun <T> load(work: () -> T, done: (Result<T>) -> Unit) =
        viewModelScope.launch { done(runCatching { withContext(Dispatchers.IO) { work() } }) }

    private fun lines(path: String) = URL(api + path).readText().lines().filter(String::isNotEmpty)

    /**
     * Each line is name TAB hash; a line without a tab throws and fails the whole load.
     */
    private fun documents(school: School, type: String, search: String) = ResourceDocumentsResponse(
        lines("schools/${Uri.encode(school.name)}/$type?search=${Uri.encode(search)}")
            .map { it.split('\t').let { (fileName, docHash) -> ResourceDocument(fileName, docHash) } })

    init {
        load({ School(lines("schools").first()) }) { result ->
            result.onSuccess { selectedSchool.value = it; getResourceDocuments(it, "") }.onFailure { schoolStudentErrorStatus.value = "$it" }
            isStudentCarouselLoading.value = false
        }
    }

    fun getResourceDocuments(school: School, search: String) {
        state["search"] = search
        resourceDocumentsLoading.value = true
        // The two lists load one after the other, and if either fails, neither value changes.
        load({ documents(school, "newsletters", search) to documents(school, "documents", search) }) { result ->
            result.onSuccess { newsLettersResponse.value = it.first; documentsResponse.value = it.second }
            // Null on success, so a good search clears an earlier error.
            resourceDocumentsErrorStatus.value = result.exceptionOrNull()?.toString()
            resourceDocumentsLoading.value = false
        }
    }

    fun isInSearchMode() = !state.get<String>("search").isNullOrEmpty()

    fun getDownloadDocuments(docHash: String, fileName: String) {
        downloadDocumentsLoading.value = true
        load({ File(getApplication<Application>().filesDir, fileName).writeBytes(URL(api + "documents/" + docHash).readBytes()) }) {
            downloadDocumentsLoading.value = false
        }
    }

    enum class DocumentSortType { UploadOrder, FileName; companion object { fun getSortByName(name: String) = valueOf(name) } }
}
