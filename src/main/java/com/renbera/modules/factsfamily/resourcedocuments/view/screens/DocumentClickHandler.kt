/*
 * Handles a document click given a file name, a document hash and a navigate flag: it ignores
 * clicks while a download is loading, otherwise navigates to the download screen or asks the view
 * model to fetch the document by hash.
 */
package com.renbera.modules.factsfamily.resourcedocuments.view.screens

import androidx.compose.runtime.State
import androidx.navigation.NavDirections

import com.renbera.modules.factsfamily.resourcedocuments.fragment.ResourceDocumentsFragmentDirections
import com.renbera.modules.factsfamily.resourcedocuments.viewmodel.ResourceDocumentsViewModel

class DocumentClickHandler(
    private val downloadDocumentsLoading: State<Boolean?>,
    private val navigateToAnotherScreen: (NavDirections) -> Unit,
    private val viewModel: ResourceDocumentsViewModel
) : (String, String, Boolean) -> Unit {
    override fun invoke(fileName: String, docHash: String, navigate: Boolean) {
        // Null counts as not loading; only an explicit true blocks the click.
        if (downloadDocumentsLoading.value != true) {
            if (navigate) {
                navigateToAnotherScreen(
                    ResourceDocumentsFragmentDirections.toResourceDocumentDownloadFragment(
                        "",
                        "",
                        fileName,
                        true,
                        "text/plain"
                    )
                )
            } else viewModel.getDownloadDocuments(docHash, fileName)
        }
    }
}
