package com.renbera.modules.factsfamily.resourcedocuments.viewmodel

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.*
import com.renbera.general.R
import com.renbera.modules.factsfamily.api.FactsFamilyApi
import com.renbera.modules.factsfamily.api.model.School
import com.renbera.modules.factsfamily.api.model.resourcedocs.*
import kotlinx.coroutines.*
import java.io.File

class ResourceDocumentsViewModel(application: Application) : AndroidViewModel(application) {
    private val api = FactsFamilyApi(application.getString(R.string.api_base_url))
    private var searchText = ""
    val selectedSchool = mutableStateOf<School?>(null)
    val isStudentCarouselLoading = mutableStateOf<Boolean?>(true)
    val schoolStudentErrorStatus = mutableStateOf<String?>(null)
    val newsLettersResponse = mutableStateOf<ResourceDocumentsResponse?>(null)
    val documentsResponse = mutableStateOf<ResourceDocumentsResponse?>(null)
    val resourceDocumentsLoading = mutableStateOf<Boolean?>(null)
    val resourceDocumentsErrorStatus = mutableStateOf<String?>(null)
    val downloadDocumentsLoading = mutableStateOf<Boolean?>(null)

    init {
        viewModelScope.launch {
            runCatching { io { api.schools().first() } }
                .onSuccess { selectedSchool.value = it; getResourceDocuments(it, "") }
                .onFailure { schoolStudentErrorStatus.value = it.toString() }
            isStudentCarouselLoading.value = false
        }
    }

    /** Network and file work runs off the main thread; the states are written on it. */
    private suspend fun <T> io(work: () -> T) = withContext(Dispatchers.IO) { work() }

    fun getResourceDocuments(school: School, search: String) {
        searchText = search
        resourceDocumentsLoading.value = true
        viewModelScope.launch {
            runCatching { io { api.resourceDocuments(school, "newsletters", search) to api.resourceDocuments(school, "documents", search) } }
                .onSuccess { (newsletters, documents) -> newsLettersResponse.value = newsletters; documentsResponse.value = documents }
                .let { resourceDocumentsErrorStatus.value = it.exceptionOrNull()?.toString() }
            resourceDocumentsLoading.value = false
        }
    }

    fun isInSearchMode() = searchText.isNotEmpty()

    fun getDownloadDocuments(docHash: String, fileName: String) {
        downloadDocumentsLoading.value = true
        viewModelScope.launch {
            runCatching { io { File(getApplication<Application>().filesDir, fileName).writeBytes(api.document(docHash)) } }
            downloadDocumentsLoading.value = false
        }
    }

    enum class DocumentSortType(private val order: Comparator<ResourceDocument>?) {
        UploadOrder(null), FileName(compareBy { it.fileName }), UploadDate(compareByDescending { it.uploadDate });

        fun sort(documents: List<ResourceDocument>) = order?.let(documents::sortedWith) ?: documents

        companion object {
            fun getSortByName(name: String) = valueOf(name)
        }
    }
}
