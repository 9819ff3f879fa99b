/*
 * Appends the document table to a lazy list: first a header whose tap requests the FileName sort,
 * then one row per document of the selected tab. Rows keep server order unless the sort type is
 * FileName. A row tap reports the name, the hash and whether a file of that name exists in
 * filesDir.
 */
package com.renbera.modules.factsfamily.resourcedocuments.view.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.*
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.renbera.general.R
import com.renbera.modules.factsfamily.api.model.resourcedocs.ResourceDocument
import com.renbera.modules.factsfamily.resourcedocuments.view.screens.ResourceDocumentsType
import com.renbera.modules.factsfamily.resourcedocuments.viewmodel.ResourceDocumentsViewModel.DocumentSortType
import java.io.File

fun LazyListScope.renderResourceDocumentsTable(
    currentResourceDocumentType: ResourceDocumentsType, currentSortType: DocumentSortType,
    newsLetterResponse: List<ResourceDocument>, documentsResponse: List<ResourceDocument>,
    onRowItemClick: (String, String, Boolean) -> Unit, resourceDocumentsLoading: Boolean, mutateSortList: (String) -> Unit
) {
    item { Text(stringResource(R.string.file_name), Modifier.clickable { mutateSortList("FileName") }) }
    val rows = if (currentResourceDocumentType == ResourceDocumentsType.NEWSLETTERS) newsLetterResponse else documentsResponse
    // Example: server order b, june, a becomes a, b, june.
    items(if (currentSortType == DocumentSortType.FileName) rows.sortedBy { it.fileName } else rows) {
        val saved = File(LocalContext.current.filesDir, it.fileName)
        // exists() runs when the row is tapped, not when it is composed.
        Text(it.fileName, Modifier.clickable { onRowItemClick(it.fileName, it.docHash, saved.exists()) })
    }
}
