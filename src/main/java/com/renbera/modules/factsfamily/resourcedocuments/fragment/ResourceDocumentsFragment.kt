/*
 * Hosts the document screens in a navigation host built from nav_graph. Each screen is a fragment
 * whose view is a ComposeView running a composable lambda that has the fragment as its receiver.
 * The list screen gets its fragment-scoped view model and the nav controller's navigate. The
 * download screen shows the text of the app-private file named by its fileName argument, which the
 * directions object places in the bundle.
 */
package com.renbera.modules.factsfamily.resourcedocuments.fragment

import android.os.Bundle
import android.view.*
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.*
import androidx.navigation.NavDirections
import androidx.navigation.fragment.*
import com.renbera.general.R
import com.renbera.modules.factsfamily.resourcedocuments.view.screens.ResourceDocumentsScreen
import com.renbera.modules.factsfamily.resourcedocuments.viewmodel.ResourceDocumentsViewModel
import java.io.File

class MainActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipped on restore, because the fragment manager brings back the existing host with its
        // back stack.
        if (savedInstanceState == null) NavHostFragment.create(R.xml.nav_graph).let {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, it).setPrimaryNavigationFragment(it).commit()
        }
    }
}

open class ComposeFragment(private val content: @Composable Fragment.() -> Unit) : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        ComposeView(requireContext()).apply { setContent { content() } }
}

class ResourceDocumentsFragment : ComposeFragment({ ResourceDocumentsScreen(viewModels<ResourceDocumentsViewModel>().value, findNavController()::navigate) })

/**
 * Throws if the fileName argument is missing or the file was never saved.
 */
class ResourceDocumentDownloadFragment : ComposeFragment({ Text(File(requireContext().filesDir, requireArguments().getString("fileName")!!).readText()) })

object ResourceDocumentsFragmentDirections {
    fun toResourceDocumentDownloadFragment(url: String, title: String, fileName: String, isDownloaded: Boolean, mimeType: String) =
        object : NavDirections {
            override val actionId = R.id.toResourceDocumentDownloadFragment
            override val arguments = bundleOf("fileName" to fileName)
        }
}
