/*
 * Base activity that inflates a view binding, makes its root the content view and routes a view
 * model's shared signals (loader, snackbar, toast and back) to the BaseActivity UI helpers.
 * onCreate runs the hooks in a fixed order: beforeCreateView, binding inflation and
 * setContentView, initViews, the base observers, observeViewModel, then afterViewsReady.
 * Subclasses can therefore use binding from initViews onward but not in beforeCreateView. The
 * observe* methods subscribe to ApplicationGlobal request streams only when a subclass calls them.
 */
package com.galnenix.views.activities

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import com.galnenix.repository.models.ModelArticle
import com.galnenix.utils.ApplicationGlobal
import com.galnenix.viewmodels.BaseViewModel

abstract class BindingActivity<VB : ViewBinding, VM : BaseViewModel>: BaseActivity() {
    /**
     * The view model is created on the first viewModel read and reused for the rest of the
     * activity's life.
     */
    private val viewModelLazy by lazy { lazyViewModel() }
    private var _binding: VB? = null

    open fun beforeCreateView() { }
    abstract fun initViews()
    abstract fun afterViewsReady()

    abstract fun createViewModel(): VM
    protected abstract fun inflateBinding(inflater: LayoutInflater): VB

    /**
     * Throws NullPointerException if read before onCreate has inflated the binding.
     */
    val binding: VB get() = _binding!!
    val viewModel: VM get() = viewModelLazy
    private fun lazyViewModel() = createViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        beforeCreateView()
        _binding = inflateBinding(layoutInflater)
        setContentView(binding.root)
        initViews()
        // observeBase is the first place this class reads viewModel, so it calls createViewModel
        // unless a subclass already read viewModel in beforeCreateView or initViews.
        observeBase()
        observeViewModel()
        afterViewsReady()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the reference so the view hierarchy is not held after destroy. binding throws
        // from here on.
        _binding = null
    }

    open fun observeViewModel() { }

    private fun observeBase() {
        viewModel.isShowLoader.observe(this) { handleLoading(it) }
        viewModel.snackbarMessage.observe(this) { showSnackbar(it) }
        viewModel.toastMessage.observe(this) { showToast(it) }
        viewModel.snackbarResId.observe(this) { showSnackbarRes(it) }
        viewModel.toastResId.observe(this) { showToastRes(it) }
        viewModel.backAction.observe(this) { handleBackAction(it) }
    }

    private fun handleLoading(loading: Boolean) {
        when (loading) {
            true -> showLoading()
            false -> dismissLoading()
        }
    }

    private fun showSnackbar(message: String) {
        // An empty message is skipped, so no blank snackbar is shown; the resource-id variants
        // below have no such check.
        if(message.isNotEmpty()) showSnackbarMessage(message, true)
    }

    private fun showToast(message: String) {
        if (message.isNotEmpty()) showToastMessage(message, true)
    }

    private fun showSnackbarRes(messageResId: Int) {
        showSnackbarMessage(getString(messageResId), true)
    }

    private fun showToastRes(messageResId: Int) {
        showToastMessage(getString(messageResId), true)
    }

    private fun handleBackAction(action: Boolean) {
        // Only true triggers handleBackPress; false is ignored.
        if (action) handleBackPress()
    }

    private fun openDeepLink(deepLink: String?) {
        if (deepLink.isNullOrBlank()) return
        val uri = Uri.parse(deepLink)
        val articleId = uri.pathSegments.lastOrNull().orEmpty()
        // The two middle fields are left empty and the full link is passed as the last argument.
        val article = ModelArticle(articleId, "", "", deepLink)
        openArticle(article)
    }

    private fun handleSubscriptionRequest(requested: Boolean) {
        if (requested) openSubscriptionPage()
    }

    private fun handleReviewRequest(requested: Boolean) {
        if (requested) requestReview()
    }

    private fun handleBlogRequest(requested: Boolean) {
        if (requested) openBlog()
    }

    /**
     * Not called from onCreate; a subclass must call it to have each emitted URL opened through
     * openDeepLink.
     */
    fun observeDeepLink() {
        ApplicationGlobal.urlRequests.observe(this) { openDeepLink(it) }
    }

    fun observeSubscriptionRequests() {
        ApplicationGlobal.subscriptionRequests.observe(this) { handleSubscriptionRequest(it) }
    }

    fun observeReviewRequests() {
        ApplicationGlobal.reviewRequests.observe(this) { handleReviewRequest(it) }
    }

    fun observeBlogRequests() {
        ApplicationGlobal.blogRequests.observe(this) { handleBlogRequest(it) }
    }
}
