package com.renbera.modules.factsfamily.resourcedocuments.view.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.*
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.renbera.general.R
import com.renbera.modules.factsfamily.api.model.resourcedocs.ResourceDocument
import com.renbera.modules.factsfamily.resourcedocuments.view.screens.ResourceDocumentsType
import com.renbera.modules.factsfamily.resourcedocuments.viewmodel.ResourceDocumentsViewModel.DocumentSortType
import java.io.File

fun LazyListScope.renderResourceDocumentsTable(
    currentResourceDocumentType: ResourceDocumentsType,
    currentSortType: DocumentSortType,
    newsLetterResponse: List<ResourceDocument>,
    newsLetterDocumentsResponse: List<ResourceDocument>,
    onRowItemClick: (String, String, Boolean) -> Unit,
    resourceDocumentsLoading: Boolean,
    mutateSortList: (String) -> Unit
) {
    item {
        Row(Modifier.padding(8.dp)) {
            mapOf(DocumentSortType.FileName to R.string.file_name, DocumentSortType.UploadDate to R.string.upload_date)
                .forEach { (sortType, title) ->
                    Text(stringResource(title), Modifier.weight(1f).clickable { mutateSortList(sortType.name) },
                        fontWeight = if (sortType == currentSortType) FontWeight.Bold else null)
                }
        }
    }
    items(currentSortType.sort(
        if (currentResourceDocumentType == ResourceDocumentsType.NEWSLETTERS) newsLetterResponse else newsLetterDocumentsResponse
    )) { document ->
        val filesDir = LocalContext.current.filesDir
        Row(Modifier.clickable(!resourceDocumentsLoading) {
            onRowItemClick(document.fileName, document.docHash, File(filesDir, document.fileName).exists())
        }.padding(8.dp)) {
            Text(document.fileName, Modifier.weight(1f))
            Text(document.uploadDate, Modifier.weight(1f))
        }
    }
}
