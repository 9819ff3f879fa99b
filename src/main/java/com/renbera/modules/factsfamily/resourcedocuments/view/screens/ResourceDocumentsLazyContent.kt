package com.renbera.modules.factsfamily.resourcedocuments.view.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavDirections
import com.renbera.modules.factsfamily.api.model.School
import com.renbera.modules.factsfamily.api.model.resourcedocs.ResourceDocumentsResponse
import com.renbera.modules.factsfamily.resourcedocuments.view.components.renderResourceDocumentsTable
import com.renbera.modules.factsfamily.resourcedocuments.viewmodel.ResourceDocumentsViewModel

/**
 * Implements Function1<LazyListScope, Unit> so an instance can serve directly as lazy list
 * content. State values are read on each invoke, not captured at construction.
 */
private class ResourceDocumentsLazyContent(
    private val newsLettersResponse: State<ResourceDocumentsResponse?>,
    private val documentsResponse: State<ResourceDocumentsResponse?>,
    private val resourceDocumentsErrorStatus: State<String?>,
    private val isStudentCarouselLoading: State<Boolean?>,
    private val resourceDocumentsLoading: State<Boolean?>,
    private val currentResourceDocumentType: ResourceDocumentsType,
    private val currentSortType: ResourceDocumentsViewModel.DocumentSortType,
    private val searchValue: String,
    private val setSearchValue: (String) -> Unit,
    private val selectedSchool: State<School?>,
    private val setCurrentSortType: (ResourceDocumentsViewModel.DocumentSortType) -> Unit,
    private val justSwitchTab: MutableState<Boolean>,
    private val setCurrentResourceDocumentType: (ResourceDocumentsType) -> Unit,
    private val downloadDocumentsLoading: State<Boolean?>,
    private val navigateToAnotherScreen: (destination: NavDirections) -> Unit,
    private val schoolStudentErrorStatus: State<String?>,
    private val justSwitchSort: MutableState<Boolean>,
    private val viewModel: ResourceDocumentsViewModel,
) : Function1<LazyListScope, Unit> {

    override fun invoke(scope: LazyListScope) {
        // A null or empty school/student error shows the list. Any non-empty error leaves the list
        // with no items at all, not even the header.
        if (schoolStudentErrorStatus.value.isNullOrEmpty()) {
            scope.item {
                headerContent(viewModel = viewModel)
            }

            // Search and sort controls are shown only when there are documents or a search is active
            if (isStudentCarouselLoading.value == false &&
                    resourceDocumentsErrorStatus.value == null &&
                    newsLettersResponse.value != null &&
                    newsLettersResponse.value?.results != null &&
                    documentsResponse.value != null &&
                    documentsResponse.value?.results != null &&
                    (newsLettersResponse.value?.results?.isNotEmpty() == true ||
                            documentsResponse.value?.results?.isNotEmpty() == true ||
                            viewModel.isInSearchMode())) {

                scope.item {
                    searchHeaderContent(
                        searchHQuery = searchValue,
                        onQueryChange = setSearchValue,
                        currentResourceDocumentType = currentResourceDocumentType,
                        resourceDocumentsViewModel = viewModel,
                        selectedSchool = selectedSchool,
                        currentSortType = currentSortType
                    )
                }

                // A sticky header keeps the sort and tab controls pinned while the document rows
                // scroll beneath them.
                scope.stickyHeader {
                    sortHeaderContent(
                        currentResourceDocumentType = currentResourceDocumentType,
                        setCurrentSortType = setCurrentSortType,
                        justSwitchTab = justSwitchTab,
                        setCurrentResourceDocumentType = setCurrentResourceDocumentType
                    )
                }

                // The table is added only when loading is exactly false; null counts the same as
                // still loading. That makes the `?: false` fallback below always pass false.
                if (resourceDocumentsLoading.value == false) {
                    // The !! on both results lists depends on the enclosing condition, which
                    // already required them non-null. Tapping a sort column sets justSwitchSort
                    // before the new sort type is applied.
                    scope.renderResourceDocumentsTable(
                        currentResourceDocumentType = currentResourceDocumentType,
                        currentSortType = currentSortType,
                        newsLetterResponse = newsLettersResponse.value?.results!!,
                        newsLetterDocumentsResponse = documentsResponse.value?.results!!,
                        onRowItemClick = downloadResourceDocument(
                            downloadDocumentsLoading = downloadDocumentsLoading,
                            navigateToAnotherScreen = navigateToAnotherScreen,
                            resourceDocumentsViewModel = viewModel
                        ),
                        resourceDocumentsLoading = resourceDocumentsLoading.value ?: false,
                        mutateSortList = {
                            justSwitchSort.value = true
                            setCurrentSortType(ResourceDocumentsViewModel.DocumentSortType.getSortByName(it))
                        }
                    )
                }
            }
        }
    }
}
