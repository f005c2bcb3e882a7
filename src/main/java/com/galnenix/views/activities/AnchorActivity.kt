/*
 * Shows one screen, chosen by the "extra_action" string extra, inside the R.id.window container.
 * onCreate first inflates the container layout and then maps the action to a help center, web page
 * or feedback fragment, always with addToBackStack false. An unknown or missing action leaves the
 * container empty, and so does an "action_url" without "extra_url" or an "action_feedback" without
 * usable "extra_data".
 */
package com.galnenix.views.activities

import android.os.Build
import android.os.Bundle
import com.galnenix.R
import com.galnenix.repository.models.ModelFeedback
import app.ui.binding.FrameContainerBinding
import app.fragments.FeedbackFragment
import app.fragments.HelpCenterFragment
import app.fragments.WebViewFragment

/**
 * Generic container activity that dynamically loads fragments based on the provided action.
 */
class AnchorActivity : BaseActivity() {

    lateinit var binding: FrameContainerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FrameContainerBinding.inflate(layoutInflater)
        // The layout must be set before any fragment transaction so that R.id.window exists when a
        // fragment is placed into it.
        setContentView(binding.getRoot())

        // This is null when the activity is started without the extra; no fragment is loaded then.
        val action = intent.getStringExtra("extra_action")
        if (action != null) {
            when (action) {
                "action_help_center" ->
                    doFragmentTransaction(containerId = R.id.window, fragment = HelpCenterFragment(), addToBackStack = false)

                "action_private_policy" -> {
                    val privateTitle = resources.getString(R.string.privacy_policy)
                    // The title is read from string resources, so it follows the device language,
                    // while the page address is fixed.
                    doFragmentTransaction(containerId = R.id.window, fragment = WebViewFragment.newInstance(privateTitle, "https://www.app.example/privacy/"), addToBackStack = false)
                    return
                }

                "action_toc" -> {
                    val tocTitle = resources.getString(R.string.term_and_condition)
                    doFragmentTransaction(containerId = R.id.window, fragment = WebViewFragment.newInstance(tocTitle, "https://www.app.example/tos/"), addToBackStack = false)
                    return
                }

                "action_url" -> {
                    val url = intent.getStringExtra("extra_url")
                    if (url != null) {
                        // The caller picks the page, and no title is passed, so the web view shows
                        // an empty string as its title.
                        doFragmentTransaction(containerId = R.id.window, fragment = WebViewFragment.newInstance("", url), addToBackStack = false)
                        return
                    }
                }

                "action_feedback" -> {
                    // Get feedback object from the intent
                    val feedback = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // API 33 and later use the typed overload. Older versions use the
                        // deprecated untyped call with a safe cast, so a parcelable of another
                        // type becomes null instead of throwing.
                        intent.getParcelableExtra("extra_data", ModelFeedback::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        intent.getParcelableExtra("extra_data") as? ModelFeedback
                    }

                    // A missing or wrongly typed feedback object shows nothing rather than opening
                    // the feedback screen without data.
                    if (feedback != null) {
                        doFragmentTransaction(
                            containerId = R.id.window,
                            fragment = FeedbackFragment.newInstance(feedback),
                            addToBackStack = false
                        )
                    }
                }

            }
        }
    }
}
