package com.galnenix.views.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.galnenix.utils.ApplicationGlobal
import app.ui.binding.FrameContainerBinding

/**
 * Intermediary activity to handle deep links.
 * Raises the flag matching the link in [ApplicationGlobal] and forwards the intent to [MainActivity].
 */
class DeepLinkActivity : BaseActivity() {

    lateinit var binding: FrameContainerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FrameContainerBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())

        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intentFiltered: Intent?) {
        // Attempt to find data in the deep link uri or in the "article" extra
        var data: Uri? = null

        if (intentFiltered != null) {
            data = intentFiltered.getData()
            // Fallback to the "article" extra
            if (data == null && intentFiltered.getExtras() != null) {
                val article = intentFiltered.getExtras()!!.getString("article")
                if (article != null) {
                    data = Uri.parse(article)
                }
            }
        }

        val path = if (data != null) data.getLastPathSegment() else null

        when (path) {
            "subscription" -> ApplicationGlobal.subscriptionRequests.setValue(true)
            "blog" -> ApplicationGlobal.blogRequests.setValue(true)
            "review" -> ApplicationGlobal.reviewRequests.setValue(true)
            // Any other or missing path: pass the url parameter on
            else -> ApplicationGlobal.urlRequests.setValue(data?.getQueryParameter("url"))
        }

        // Determine if we should skip animation (if we are already running)
        if (!isTaskRoot() && intentFiltered != null) {
            intentFiltered.putExtra("extra_skip_animation", true)
        }

        // Launch the App
        intentFiltered?.setClass(this, MainActivity::class.java)
        startActivity(intentFiltered)
        finishAffinity() // Close this stub activity
    }
}
