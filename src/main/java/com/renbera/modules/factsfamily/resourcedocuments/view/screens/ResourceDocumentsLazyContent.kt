/*
 * Builds the resource documents screen as a Compose lazy list. ResourceDocumentsScreen keeps the
 * search text, sort type and tab type in remembered state. It passes them, the view model's state
 * holders and two remembered flags to ResourceDocumentsLazyContent, which serves as the LazyColumn
 * content. That content adds a header row, then a search field, a sticky sort and tab header, and
 * the document table only once the view model state shows loaded results. Typing in the search
 * field updates the query and asks the view model to reload documents for the selected school.
 */
package com.renbera.modules.factsfamily.resourcedocuments.view.screens

import androidx.compose.foundation.lazy.*
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.*
import com.renbera.general.R
import androidx.navigation.NavDirections
import com.renbera.modules.factsfamily.api.model.School
import com.renbera.modules.factsfamily.api.model.resourcedocs.ResourceDocumentsResponse
import com.renbera.modules.factsfamily.resourcedocuments.view.components.renderResourceDocumentsTable
import com.renbera.modules.factsfamily.resourcedocuments.viewmodel.ResourceDocumentsViewModel
import com.renbera.modules.factsfamily.resourcedocuments.viewmodel.ResourceDocumentsViewModel.DocumentSortType

/**
 * Implements Function1<LazyListScope, Unit>, so an instance can be passed straight to LazyColumn
 * as its content; each State is read only inside invoke, when the list items are built.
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
        // A null or empty school and student error means no error; any non-empty error leaves the
        // list with no items at all.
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
                        searchQuery = searchValue,
                        onQueryChange = setSearchValue,
                        currentResourceDocumentType = currentResourceDocumentType,
                        resourceDocumentsViewModel = viewModel,
                        selectedSchool = selectedSchool,
                        currentSortType = currentSortType
                    )
                }

                // A stickyHeader stays pinned at the top while the rows below it scroll.
                scope.stickyHeader {
                    sortHeaderContent(
                        currentResourceDocumentType = currentResourceDocumentType,
                        setCurrentSortType = setCurrentSortType,
                        justSwitchTab = justSwitchTab,
                        setCurrentResourceDocumentType = setCurrentResourceDocumentType
                    )
                }

                // The table is added only when loading is exactly false, so a null loading value
                // hides it. The `!!` on both results relies on the enclosing condition, which
                // already requires both lists to be non-null.
                if (resourceDocumentsLoading.value == false) {
                    // On a sort change, mutateSortList sets justSwitchSort to true first and then
                    // maps the column name to a DocumentSortType through getSortByName.
                    scope.renderResourceDocumentsTable(
                        currentResourceDocumentType = currentResourceDocumentType,
                        currentSortType = currentSortType,
                        newsLetterResponse = newsLettersResponse.value?.results!!,
                        documentsResponse = documentsResponse.value?.results!!,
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

@Composable
fun ResourceDocumentsScreen(viewModel: ResourceDocumentsViewModel, navigateToAnotherScreen: (NavDirections) -> Unit) {
    // Starts with an empty query, UploadOrder sorting and the NEWSLETTERS tab.
    var searchValue by remember { mutableStateOf("") }
    var sortType by remember { mutableStateOf(DocumentSortType.UploadOrder) }
    var type by remember { mutableStateOf(ResourceDocumentsType.NEWSLETTERS) }
    // Inside viewModel.run, the bare names resolve to view model properties and `this` is the view
    // model. By position, the first remembered flag becomes justSwitchTab (12th argument) and the
    // second becomes justSwitchSort (17th argument).
    LazyColumn(content = viewModel.run {
        ResourceDocumentsLazyContent(
            newsLettersResponse, documentsResponse, resourceDocumentsErrorStatus, isStudentCarouselLoading, resourceDocumentsLoading,
            type, sortType, searchValue, { searchValue = it }, selectedSchool, { sortType = it }, remember { mutableStateOf(false) },
            { type = it }, downloadDocumentsLoading, navigateToAnotherScreen, schoolStudentErrorStatus, remember { mutableStateOf(false) }, this
        )
    })
}

/**
 * `title` holds a string resource id. The declaration order matters because TabIndicator finds a
 * tab's position by its ordinal.
 */
enum class ResourceDocumentsType(val title: Int) { NEWSLETTERS(R.string.newsletters), DOCUMENTS(R.string.documents) }

/**
 * Shows the app name with the selected school's name on a second line; with no school selected,
 * that line is empty.
 */
@Composable
fun headerContent(viewModel: ResourceDocumentsViewModel) =
    Text(stringResource(R.string.app_name) + "\n" + viewModel.selectedSchool.value?.name.orEmpty())

@Composable
fun searchHeaderContent(
    searchQuery: String, onQueryChange: (String) -> Unit, currentResourceDocumentType: ResourceDocumentsType,
    resourceDocumentsViewModel: ResourceDocumentsViewModel, selectedSchool: State<School?>, currentSortType: DocumentSortType
) = TextField(searchQuery, { query ->
    onQueryChange(query)
    // Each change updates the query, and when a school is selected it also requests documents
    // filtered by the new text. With no school selected, only the text changes.
    selectedSchool.value?.let { resourceDocumentsViewModel.getResourceDocuments(it, query) }
}, placeholder = { Text(stringResource(R.string.search)) })

/**
 * Builds a StickyTabRow from the tab and sort callbacks and draws it through its Content inside
 * the `with` block.
 */
@Composable
fun LazyItemScope.sortHeaderContent(
    currentResourceDocumentType: ResourceDocumentsType, setCurrentSortType: (DocumentSortType) -> Unit,
    justSwitchTab: MutableState<Boolean>, setCurrentResourceDocumentType: (ResourceDocumentsType) -> Unit
) = with(StickyTabRow(currentResourceDocumentType, setCurrentSortType, justSwitchTab, setCurrentResourceDocumentType)) { Content() }

/**
 * The returned DocumentClickHandler becomes the table's row click callback, sharing the download
 * loading state, the navigation callback and the view model.
 */
fun downloadResourceDocument(
    downloadDocumentsLoading: State<Boolean?>, navigateToAnotherScreen: (NavDirections) -> Unit,
    resourceDocumentsViewModel: ResourceDocumentsViewModel
) = DocumentClickHandler(downloadDocumentsLoading, navigateToAnotherScreen, resourceDocumentsViewModel)

/**
 * Places the indicator at the tab position matching the type's ordinal. For example, DOCUMENTS has
 * ordinal 1 and so uses the second entry, which means the position list needs at least ordinal + 1
 * entries.
 */
fun TabIndicator(type: ResourceDocumentsType): @Composable (List<TabPosition>) -> Unit =
    { with(TabRowDefaults) { SecondaryIndicator(Modifier.tabIndicatorOffset(it[type.ordinal])) } }

/**
 * Being a function type, an instance can be passed as a semantics block, where it sets the content
 * description to the fixed text.
 */
open class TabDescription(private val description: String) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) { receiver.contentDescription = description }
}

/**
 * For example, index 0 gives the description "tabBox0".
 */
class TabBoxDescription(index: Int) : TabDescription("tabBox$index")

/**
 * For example, index 2 gives the description "tabItem2".
 */
class TabItemDescription(index: Int) : TabDescription("tabItem$index")

/**
 * True only when the given title exactly equals the type's resolved string in the current locale.
 */
@Composable
fun isSelected(type: ResourceDocumentsType, title: String) = stringResource(type.title) == title
