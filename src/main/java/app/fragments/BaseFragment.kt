/*
 * Base class for screens that pair a view model with a view binding and send user-facing feedback
 * to the hosting BaseActivity. The host is captured in onAttach and released in onDetach, and the
 * binding exists only from onCreateView to onDestroyView. onViewCreated runs setupViews, then the
 * shared loader, snackbar, toast and back observers, then the subclass's observeViewModel. The
 * feedback helpers go through the host and do nothing when there is no host.
 */
package app.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.galnenix.R
import com.galnenix.viewmodels.BaseViewModel
import com.galnenix.views.activities.BaseActivity

abstract class BaseFragment<BVM: BaseViewModel, VB: ViewBinding> : Fragment() {

    /**
     * Created on first access through createViewModel, which happens by the time observeCommon
     * runs.
     */
    val viewModel: BVM by lazy { createViewModel() }
    private var _binding: VB? = null
    protected var hostActivity: BaseActivity? = null
    /**
     * Looked up in the current view hierarchy on each access; null when there is no view or no
     * anchor.
     */
    private val snackbarAnchor: View?
        get() = findSnackbarAnchor()

    /**
     * Throws NullPointerException outside the onCreateView to onDestroyView window.
     */
    protected val binding: VB
        get() = _binding!!

    abstract fun createViewModel(): BVM

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    abstract fun setupViews()

    abstract fun observeViewModel()

    fun navigateUp() {
        hostActivity?.handleBackPress()
    }

    fun showDialog(title: String, message: String) {
        hostActivity?.showErrorDialog(title, message)
    }

    protected fun showLoader() {
        hostActivity?.showLoading()
    }

    fun requestReview() {
        hostActivity?.requestReview()
    }

    protected fun navigateBack() {
        // Hides the host's loading indicator and is the false branch of the isShowLoader observer.
        hostActivity?.dismissLoading()
    }

    private fun findSnackbarAnchor(): View? {
        return view?.findViewById(R.id.snackbarAnchor)
    }

    fun showSnackbarMessage(
        message: String,
        isUseInformative: Boolean = false,
        isAlert: Boolean = false
    ) {
        // Uses the layout's anchor view when there is one, and otherwise lets the host place the
        // snackbar itself.
        snackbarAnchor?.let { anchorView ->
            hostActivity?.showSnackbarMessage(message, isUseInformative, isAlert, anchorView)
        } ?: hostActivity?.showSnackbarMessage(message, isUseInformative, isAlert)
    }

    fun showToastMessage(message: String, isSuccess: Boolean = false) {
        hostActivity?.showToastMessage(message, isSuccess)
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The safe cast leaves hostActivity null when the host is not a BaseActivity, so the
        // host-delegating helpers then do nothing.
        hostActivity = context as? BaseActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = createBinding(inflater, container)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, binding throws until the next onCreateView.
        _binding = null
    }

    override fun onDetach() {
        super.onDetach()
        hostActivity = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        _binding?.let {
            setupViews()
        }
        observeCommon()
        observeViewModel()
    }

    private fun observeCommon() {
        // Observers are bound to viewLifecycleOwner, so they stop with the view and are registered
        // again each time the view is recreated.
        viewModel.isShowLoader.observe(viewLifecycleOwner) {
            when (it) {
                true -> showLoader()
                false -> navigateBack()
            }
        }

        viewModel.snackbarMessage.observe(viewLifecycleOwner) {
            // Empty strings are skipped, so posting an empty message shows nothing.
            if (it.isNotEmpty()) {
                showSnackbarMessage(it, isUseInformative = true)
            }
        }

        viewModel.toastMessage.observe(viewLifecycleOwner) {
            if (it.isNotEmpty()) {
                showToastMessage(it, isSuccess = true)
            }
        }

        viewModel.snackbarResId.observe(viewLifecycleOwner) {
            val message = getString(it)
            showSnackbarMessage(message, isUseInformative = true)
        }

        viewModel.toastResId.observe(viewLifecycleOwner) {
            val message = getString(it)
            showToastMessage(message, isSuccess = true)
        }

        viewModel.backAction.observe(viewLifecycleOwner) {
            if (it) {
                hostActivity?.handleBackPress()
            }
        }
    }
}
