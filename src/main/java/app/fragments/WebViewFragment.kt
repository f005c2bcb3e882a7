/*
 * Shows a web page inside the app, taking its title and starting URL from the arguments written by
 * newInstance. setupViews installs a WebViewClient that keeps http and https navigation in this
 * view and turns intent links into their browser fallback. It then loads the URL. Nothing is
 * observed, so the EmptyViewModel only meets the base class's type parameter.
 */
package app.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.SlidingWebViewBinding
import com.galnenix.viewmodels.EmptyViewModel
import java.net.URISyntaxException

class WebViewFragment:BaseFragment<EmptyViewModel,SlidingWebViewBinding>()  {
    companion object{
        private const val EXTRA_TITLE = "extra_title"
        private const val EXTRA_URL = "extra_url"

        /**
         * A missing title shows as an empty string, and a missing URL loads nothing.
         */
        fun newInstance(title:String,url:String):WebViewFragment{
            return WebViewFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_TITLE,title)
                    putString(EXTRA_URL,url)
                }
            }
        }
    }

    private fun onRetryClick(view: View?){
        navigateUp()
    }

    /**
     * The scheme is lowercased first, so HTTPS passes. A URL with no scheme or any other scheme
     * returns false.
     */
    private fun isWebUrl(url:String):Boolean{
        val scheme = Uri.parse(url).scheme?.lowercase()
        return scheme == "http" || scheme == "https"
    }

    override fun setupViews() {
        val title = arguments?.getString(EXTRA_TITLE) ?: ""
        setToolbarTitle(title)
        setRetryVisible(true)

        binding.webView.apply {
            webChromeClient = WebChromeClient()
            webViewClient = object :WebViewClient(){
                // Returning true marks the request as handled here, while false lets the WebView
                // continue the navigation itself.
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    val url = request?.url?.toString() ?: ""
                    return when{
                        // intent:// links load their http(s) browser fallback URL in this web view
                        url.startsWith("intent://")->{
                            val intent = try {
                                Intent.parseUri(url,Intent.URI_INTENT_SCHEME)
                            } catch (e: URISyntaxException) {
                                null
                            }
                            // Once a fallback extra exists, the request counts as handled even if
                            // that fallback is not http or https, and then nothing loads. A parse
                            // failure or a missing extra returns false.
                            intent?.getStringExtra("browser_fallback_url")?.let{
                                if(isWebUrl(it)){
                                    binding.webView.loadUrl(it)
                                }
                                true
                            } ?: false
                        }
                        else->{
                            if(isWebUrl(url)){
                                view?.loadUrl(url)
                                true
                            } else {
                                false
                            }
                        }
                    }
                }
            }
            settings.apply {
                javaScriptEnabled = true
                setSupportZoom(true)
                useWideViewPort = true
                loadWithOverviewMode = true
            }
            // The URL is loaded last, so the first page already uses the client and settings set
            // above.
            arguments?.getString(EXTRA_URL)?.let { loadUrl(it) }
        }
    }

    override fun observeViewModel() {

    }

    override fun createViewModel() = ViewModelProvider(this).get(EmptyViewModel::class.java)
    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?) = SlidingWebViewBinding.inflate(inflater, parent, false)

    fun setRetryVisible(visible:Boolean){
        when(visible){
            true->{
                binding.includedPanel.retryButton.visibility = View.VISIBLE
                binding.includedPanel.retryButton.setOnClickListener(this::onRetryClick)
            }
            false->{
                binding.includedPanel.retryButton.visibility = View.GONE
                binding.includedPanel.retryButton.setOnClickListener(null)
            }
        }
    }

    fun setToolbarTitle(title:String){
        binding.includedPanel.titleLabel.text = title
    }
}
