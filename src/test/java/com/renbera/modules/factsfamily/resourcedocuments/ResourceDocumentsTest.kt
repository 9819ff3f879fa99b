package com.renbera.modules.factsfamily.resourcedocuments

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsProperties.Text
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import androidx.test.core.app.ActivityScenario
import com.renbera.general.MainActivity
import com.renbera.modules.factsfamily.resourcedocuments.view.screens.DocumentClickHandler
import com.renbera.modules.factsfamily.resourcedocuments.viewmodel.ResourceDocumentsViewModel
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import stubs.SchoolApiStandIn
import java.io.File
import kotlin.io.path.createTempDirectory

@RunWith(RobolectricTestRunner::class)
class ResourceDocumentsTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val app = RuntimeEnvironment.getApplication()
    private val root = createTempDirectory().toFile()
    private val server = SchoolApiStandIn(root, 8765)
    private var scenario: ActivityScenario<MainActivity>? = null

    /** Each document is uploaded a day after the one before it. */
    private fun launch(vararg documents: String) {
        scenario?.close()
        documents.forEachIndexed { day, path ->
            File(root, "North School/$path").run { parentFile!!.mkdirs(); writeText(name); setLastModified(day * 86_400_000L) }
        }
        // Robolectric keeps statics between tests: this factory would hand on the first test's Application.
        AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        scenario = ActivityScenario.launch(MainActivity::class.java)
        settle()
    }

    private fun settle() = repeat(10) { Thread.sleep(100); rule.waitForIdle() }

    private fun tap(text: String) = rule.onNodeWithText(text).performClick().also { settle() }

    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun rows() = rule.onAllNodesWithText(".txt", true).fetchSemanticsNodes().map { it.config[Text][0].text }

    @After
    fun stop() {
        scenario?.close()
        server.close()
    }

    @Test
    fun opensScreenSortsByTappedColumnAndTabTapShowsItsListInUploadOrder() {
        launch("newsletters/b.txt", "newsletters/a.txt", "newsletters/c.txt", "documents/rules.txt")
        assertTrue(shown("North School") && shown("Search"))
        tap("File name")
        assertEquals(listOf("a.txt", "b.txt", "c.txt"), rows())
        tap("Upload date")
        assertEquals(listOf("c.txt", "a.txt", "b.txt"), rows())
        tap("Documents")
        assertEquals(listOf("rules.txt"), rows())
        tap("Newsletters")
        assertEquals(listOf("b.txt", "a.txt", "c.txt"), rows())
    }

    @Test
    fun searchReloadsListsAndKeepsControlsWhenNothingMatches() {
        launch("newsletters/june.txt", "newsletters/may.txt", "documents/rules.txt")
        rule.onNode(hasSetTextAction()).performTextInput("jun")
        settle()
        assertEquals(listOf("june.txt"), rows())
        rule.onNode(hasSetTextAction()).performTextInput("x")
        settle()
        assertTrue(rows().isEmpty() && shown("File name"))
    }

    @Test
    fun downloadsUnsavedDocumentThenOpensIt() {
        launch("newsletters/june.txt", "documents/rules.txt")
        tap("june.txt")
        File(app.filesDir, "june.txt").run { assertEquals("june.txt", readText()); writeText("saved june news") }
        tap("june.txt")
        assertTrue(shown("saved june news") && !shown("Search"))
    }

    @Test
    fun ignoresTapsWhileADownloadRuns() {
        val viewModel = ResourceDocumentsViewModel(app)
        DocumentClickHandler(mutableStateOf(true), { fail() }, viewModel).run { invoke("a", "b", true); invoke("a", "b", false) }
        assertNull(viewModel.downloadDocumentsLoading.value)
    }

    @Test
    fun schoolErrorShowsNoItemsAndDocumentsErrorOnlyTheHeader() {
        launch()
        assertFalse(shown("Resource Documents"))
        launch("documents/rules.txt")
        assertTrue(shown("North School") && !shown("Search"))
    }
}
