/*
 * Base for bottom-sheet dialogs that pairs a lazily created view model with a view binding and
 * forwards the view model's loader, snackbar, toast and back events to the host BaseActivity.
 * onAttach keeps the context only if it is a BaseActivity, and onCreateView builds the binding.
 * onViewCreated then runs initViews, subscribes to the view model and calls initListeners, in that
 * order, so observers are registered before listeners are attached. onActivityCreated sizes the
 * sheet and opens it expanded. The binding is cleared in onDestroyView and the host in onDetach.
 */
package app.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.ui.helpers.getScreenWidthHeight
import com.galnenix.R
import com.galnenix.viewmodels.BaseViewModel
import com.galnenix.views.activities.BaseActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class BaseBottomSheetFragment<BVM : BaseViewModel, VB: ViewBinding> : BottomSheetDialogFragment() {
    /**
     * The view model is built by createViewModel on first read and reused for the rest of the
     * fragment's life.
     */
    val viewModel : BVM get() = viewModelLazy.value
    private val viewModelLazy = lazy { createViewModel() }
    /**
     * The root view is built by createRootView on first use; only showSnackbarMessage reads it,
     * passing it on as the snackbar's view.
     */
    private val rootView : View get() = rootViewLazy.value
    private val rootViewLazy = lazy { createRootView() }
    protected val hostActivity : BaseActivity? get() = baseActivity
    /**
     * This is null when the context is not a BaseActivity or after onDetach, and then every loader
     * and message helper does nothing.
     */
    private var baseActivity: BaseActivity? = null
    /**
     * The binding is valid only from onCreateView to onDestroyView; reading it outside that window
     * throws a NullPointerException from the !!.
     */
    protected val binding: VB get() = _binding!!
    private var _binding : VB? = null
    abstract fun createRootView() : View
    abstract fun createViewModel() : BVM

    abstract fun createBinding(inflater: LayoutInflater,
                                         container: ViewGroup?) : VB
    /**
     * This function initialize views after inflating public fragment layout
     */
    abstract fun initViews()

    /**
     * This function initialize all callbacks and listeners of views
     */
    abstract fun initListeners()

    /**
     * Loader utility functions
     */
    protected fun showLoader() { baseActivity?.showLoading() }
    protected fun hideLoader() { baseActivity?.dismissLoading() }

    /**
     * Direct callers get showAsRed false by default, while every message driven by the view model
     * passes true.
     */
    fun showSnackbarMessage(message: String, showAsRed: Boolean = false, bottomMargin: Boolean = false) {
        baseActivity?.showSnackbarMessage(message, showAsRed, bottomMargin, rootView)
    }

    fun showToastMessage(message: String, showAsRed: Boolean) {
        baseActivity?.showToastMessage(message, showAsRed)
    }

    /**
     * The observers are tied to viewLifecycleOwner, so they stop when the view is destroyed and
     * are registered again on each onViewCreated.
     */
    private fun observeViewModel() = viewModel.run {
        isShowLoader.observe(viewLifecycleOwner, this@BaseBottomSheetFragment::handleLoading)
        snackbarMessage.observe(viewLifecycleOwner, this@BaseBottomSheetFragment::handleSnackbarMessage)
        toastMessage.observe(viewLifecycleOwner, this@BaseBottomSheetFragment::handleToastMessage)
        snackbarResId.observe(viewLifecycleOwner, this@BaseBottomSheetFragment::handleSnackbarResId)
        toastResId.observe(viewLifecycleOwner, this@BaseBottomSheetFragment::handleToastResId)
        backAction.observe(viewLifecycleOwner, this@BaseBottomSheetFragment::handleBackAction)
    }

    private fun handleLoading(isLoading: Boolean) =
        if (isLoading) showLoader() else hideLoader()

    private fun handleSnackbarMessage(message: String) {
        // An empty value shows nothing.
        if (message.isNotEmpty()) showSnackbarMessage(message, true)
    }
    private fun handleToastMessage(message: String) {
        if (message.isNotEmpty()) showToastMessage(message, true)
    }

    private fun handleSnackbarResId(resId: Int) {
        // The id is resolved with getString, which throws Resources.NotFoundException for an
        // unknown id.
        showSnackbarMessage(getString(resId), true)
    }
    private fun handleToastResId(resId: Int) {
        showToastMessage(getString(resId), true)
    }

    private fun handleBackAction(v: Boolean) {
        if (v) {
            // Only true dismisses the sheet; false is ignored.
            dismiss()
        }
    }

    /**
     * This is set only when onActivityCreated finds the sheet view; until then
     * setBottomSheetDraggable has no effect.
     */
    private var behavior: BottomSheetBehavior<*>? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.let { it ->
            val bottomSheet = it.findViewById<View>(R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                // The height is the second value from getScreenWidthHeight minus twice spacing_20.
                // For example, 2000 px minus 2 × 40 px gives 1920 px.
                bottomSheet.layoutParams.height = requireActivity().getScreenWidthHeight().second - resources.getDimensionPixelSize(R.dimen.spacing_20)*2
                behavior = BottomSheetBehavior.from(bottomSheet)
                behavior?.apply {
                    // With skipCollapsed, a zero peek height and STATE_EXPANDED, the sheet opens
                    // fully and hides when dragged down instead of stopping at a collapsed peek.
                    skipCollapsed = true
                    state = BottomSheetBehavior.STATE_EXPANDED
                    peekHeight = 0
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        baseActivity = context as? BaseActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View {
        _binding = createBinding(inflater, container)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from holding the destroyed view hierarchy.
        _binding = null
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing this stops the fragment from keeping a reference to the activity after it
        // detaches.
        baseActivity = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        observeViewModel()
        initListeners()
    }

    /**
     * This takes effect only after onActivityCreated has set behavior.
     */
    protected fun setBottomSheetDraggable(isDraggable: Boolean) {
        behavior?.isDraggable = isDraggable
    }
}
