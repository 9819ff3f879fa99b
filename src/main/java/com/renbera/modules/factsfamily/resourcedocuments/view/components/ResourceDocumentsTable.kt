package com.renbera.modules.factsfamily.resourcedocuments.view.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.*
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.renbera.general.R
import com.renbera.modules.factsfamily.api.model.resourcedocs.ResourceDocument
import com.renbera.modules.factsfamily.resourcedocuments.view.screens.ResourceDocumentsType
import com.renbera.modules.factsfamily.resourcedocuments.viewmodel.ResourceDocumentsViewModel.DocumentSortType
import java.io.File

fun LazyListScope.renderResourceDocumentsTable(
    currentResourceDocumentType: ResourceDocumentsType, currentSortType: DocumentSortType,
    newsLetterResponse: List<ResourceDocument>, newsLetterDocumentsResponse: List<ResourceDocument>,
    onRowItemClick: (String, String, Boolean) -> Unit, resourceDocumentsLoading: Boolean, mutateSortList: (String) -> Unit
) {
    item {
        Row(Modifier.padding(8.dp)) {
            Text(stringResource(R.string.file_name), Modifier.weight(1f).clickable { mutateSortList(DocumentSortType.FileName.name) })
            Text(stringResource(R.string.upload_date), Modifier.weight(1f).clickable { mutateSortList(DocumentSortType.UploadDate.name) })
        }
    }
    val rows = if (currentResourceDocumentType == ResourceDocumentsType.NEWSLETTERS) newsLetterResponse else newsLetterDocumentsResponse
    items(when (currentSortType) {
        DocumentSortType.FileName -> rows.sortedBy { it.fileName }
        DocumentSortType.UploadDate -> rows.sortedByDescending { it.uploadDate }
        else -> rows
    }) {
        val saved = File(LocalContext.current.filesDir, it.fileName)
        Row(Modifier.clickable(!resourceDocumentsLoading) { onRowItemClick(it.fileName, it.docHash, saved.exists()) }.padding(8.dp)) {
            Text(it.fileName, Modifier.weight(1f))
            Text(it.uploadDate, Modifier.weight(1f))
        }
    }
}
