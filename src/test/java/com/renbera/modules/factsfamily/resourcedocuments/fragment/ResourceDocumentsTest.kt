/*
 * Robolectric UI tests that launch the real activity against SchoolApiStandIn on port 8765, which
 * serves a temp folder named North School. settle gives background loads and recomposition about a
 * second, spread over ten waits, and tap and type run it after each action. rows collects the text
 * of every node containing .txt.
 */
package com.renbera.modules.factsfamily.resourcedocuments.fragment

import androidx.compose.ui.semantics.SemanticsProperties.Text
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.navigation.fragment.NavHostFragment
import com.renbera.general.R
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.SchoolApiStandIn
import java.io.File
import kotlin.io.path.createTempDirectory

@RunWith(RobolectricTestRunner::class)
class ResourceDocumentsTest {
    private val school = File(createTempDirectory().toFile(), "North School").apply {
        // Index d sets lastModified to d days, so the upload order is b, june, a and rules.txt is
        // the only document.
        listOf("newsletters/b.txt", "newsletters/june.txt", "newsletters/a.txt", "documents/rules.txt").forEachIndexed { day, path ->
            resolve(path).run { parentFile!!.mkdirs(); writeText(name); setLastModified(day * 86_400_000L) }
        }
    }
    private val server = SchoolApiStandIn(school.parentFile!!, 8765)

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Before
    fun settle() = repeat(10) { Thread.sleep(100); rule.waitForIdle() }

    @After
    fun stop() = server.close()

    private fun tap(text: String) = rule.onNodeWithText(text).performClick().also { settle() }

    private fun type(text: String) = rule.onNode(hasSetTextAction()).performTextInput(text).also { settle() }

    private fun shown(text: String) = rule.onAllNodesWithText(text, true).fetchSemanticsNodes().isNotEmpty()

    private fun rows() = rule.onAllNodesWithText(".txt", true).fetchSemanticsNodes().map { it.config[Text][0].text }

    @Test
    fun opensSortsByTappedColumnAndTabTapShowsItsListInUploadOrder() {
        assertTrue(shown("North School") && shown("Search"))
        tap("File name")
        assertEquals(listOf("a.txt", "b.txt", "june.txt"), rows())
        tap("Documents")
        assertEquals(listOf("rules.txt"), rows())
        tap("Newsletters")
        // Back on newsletters the upload order returns, even though the name sort was tapped
        // before.
        assertEquals(listOf("b.txt", "june.txt", "a.txt"), rows())
    }

    @Test
    fun searchReloadsListsAndKeepsControlsWhenNothingMatches() {
        type("jun")
        assertEquals(listOf("june.txt"), rows())
        type("x")
        assertTrue(rows().isEmpty() && shown("File name"))
    }

    @Test
    fun downloadsUnsavedDocumentThenOpensIt() {
        tap("june.txt")
        // The first tap downloaded the file; overwriting the copy shows that the second tap opens
        // the saved file instead of fetching it again.
        File(rule.activity.filesDir, "june.txt").run { assertEquals("june.txt", readText()); writeText("saved") }
        tap("june.txt")
        assertTrue(shown("saved") && !shown("Search"))
    }

    @Test
    fun documentsErrorShowsOnlyTheHeaderAndSchoolErrorNoItems() {
        // The server then answers 404 for newsletters, so the list load fails.
        school.resolve("newsletters").deleteRecursively()
        type("a")
        assertTrue(shown("North School") && !shown("File name"))
        // With the folder gone the school listing is empty, so a fresh list screen fails to load
        // its school.
        school.deleteRecursively()
        (rule.activity.supportFragmentManager.primaryNavigationFragment as NavHostFragment).navController.navigate(R.id.resourceDocuments)
        settle()
        assertFalse(shown("Resource Documents"))
    }
}
