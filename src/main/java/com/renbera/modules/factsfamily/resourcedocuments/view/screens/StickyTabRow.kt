/*
 * Draws a two-tab row that switches between newsletters and documents inside a lazy list item. The
 * selected tab comes from the current document type passed in by the caller. Tapping a tab changes
 * no state inside this class; it reports the change back through the supplied callbacks and the
 * shared justSwitchTab flag.
 */
package com.renbera.modules.factsfamily.resourcedocuments.view.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics

import com.renbera.general.R
import com.renbera.general.composeconfig.style.appTypography
import com.renbera.general.composeconfig.style.grey_dark_15
import com.renbera.general.composeconfig.style.grey_dark_20
import com.renbera.modules.factsfamily.resourcedocuments.viewmodel.ResourceDocumentsViewModel.DocumentSortType

class StickyTabRow(
    private val currentResourceDocumentType: ResourceDocumentsType,
    private val setCurrentSortType: (DocumentSortType) -> Unit,
    private val justSwitchTab: MutableState<Boolean>,
    private val setCurrentResourceDocumentType: (ResourceDocumentsType) -> Unit
) {
    /**
     * Declared as an extension on LazyItemScope, so it can only be called from within a lazy list
     * item.
     */
    @Composable
    fun LazyItemScope.Content() {
        // Index 0 is newsletters; any other type, including documents, maps to index 1, matching
        // the order of the titles list below.
        TabRow(
            selectedTabIndex = if (currentResourceDocumentType == ResourceDocumentsType.NEWSLETTERS) 0 else 1,
            containerColor = Color.White,
            indicator = TabIndicator(currentResourceDocumentType),
            tabs = {
                listOf(
                    stringResource(R.string.newsletters),
                    stringResource(R.string.documents)
                ).forEachIndexed { index, title ->
                    Box(modifier = Modifier.semantics(properties = TabBoxDescription(index)), contentAlignment = Alignment.TopStart){
                        // A click first resets the sort to upload order and raises justSwitchTab,
                        // then sets the new type, so the flag is already set when the type
                        // changes. Index 0 picks newsletters and every other index picks
                        // documents.
                        Tab(selected = isSelected(currentResourceDocumentType, title),
                            onClick = {
                                setCurrentSortType(DocumentSortType.UploadOrder)
                                justSwitchTab.value = true
                                setCurrentResourceDocumentType(
                                    if (index == 0) ResourceDocumentsType.NEWSLETTERS
                                    else ResourceDocumentsType.DOCUMENTS
                                )
                            },
                            modifier = Modifier.semantics(properties = TabItemDescription(index)),
                            text = {
                                Text(
                                    text = title,
                                    modifier = Modifier.semantics { contentDescription = "tabText$index" },
                                    color = if (isSelected(currentResourceDocumentType, title)) grey_dark_20 else grey_dark_15,
                                    style = appTypography.bodyLarge
                                )
                            })
                    }
                }
            }
        )
    }
}
