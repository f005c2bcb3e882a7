package app.fragments

import app.ui.listeners.ItemClickListener
import app.ui.listeners.LoadMoreListener
import app.ui.listeners.RatingHost
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapters.CatchLogAdapter
import app.ui.binding.ReviewListBinding
import app.ui.helpers.GridSpacingDecoration
import android.content.Context
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import com.galnenix.R
import com.galnenix.repository.CatchRepository
import com.galnenix.repository.models.ModelCatchLog
import com.galnenix.repository.models.ModelFeedback
import com.galnenix.repository.remote.pojo.PojoCatchDetails
import com.galnenix.viewmodels.CatchLogViewModel
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Shows the catch logs in a RecyclerView grid and drives its list, loading indicators, empty-state
 * panel and rate dialog from the LiveData of an activity-scoped CatchLogViewModel, while reporting
 * clicks, refreshes, retries and the chosen view mode back to it.
 */
class CatchLogFragment : BaseFragment<CatchLogViewModel, ReviewListBinding>(), ItemClickListener<CatchLogAdapter.CatchLogHolder, ModelCatchLog> {

    /**
     * Only assigned in setupViews, so setupViews must run before the first state reaches
     * onCatchLogStateChanged, which calls setPagingState on it.
     */
    private lateinit var adapter: CatchLogAdapter
    /**
     * This is lazy because resources need the fragment to be attached to a context, which a
     * property initializer would run before. It also means spacingDecoration always returns
     * this one instance.
     */
    private val spacingDecoration by lazy { createSpacingDecoration() }
    /**
     * Built once by showRateDialog and reused; onDestroyView dismisses it and clears it so the
     * next view builds a fresh dialog with a current context.
     */
    private var rateDialog: AlertDialog? = null

    override fun setupViews() {
        binding.reviewList.apply {
            setHasFixedSize(true)
            addItemDecoration(spacingDecoration)
            // Two columns here match the column count given to GridSpacingDecoration and the
            // spanCount that onViewModeChanged restores for filter_all_btn.
            layoutManager = GridLayoutManager(this@CatchLogFragment.context, 2)

            // Inside the RecyclerView's apply block, a bare adapter means the RecyclerView's own
            // property, so the also block is what stores the same instance in the fragment's
            // field.
            adapter = CatchLogAdapter(layoutManager as GridLayoutManager, object : LoadMoreListener {}).apply {
                setItemClickListener(this@CatchLogFragment)
            }.also { this@CatchLogFragment.adapter = it }
        }

        binding.refreshLayout.setOnRefreshListener { refreshCatchLogs() }
        // Changing the filter switches between a two-column grid and a one-column list without
        // reloading data.
        binding.filterGroup.setOnCheckedChangeListener(::onViewModeChanged)
    }


    // Requests the next page once the end of a list of at least 15 items is visible
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            binding.reviewList.layoutManager?.let { layoutManager ->
                if (layoutManager is GridLayoutManager) {
                    val visibleItemCount = layoutManager.childCount
                    val totalItemCount = layoutManager.itemCount
                    val firstVisibleItemPosition: Int = layoutManager.findFirstVisibleItemPosition()
                    // The end is reached when visible plus first index covers the total: 6 visible
                    // from index 10 with 16 items gives 16 >= 16 and requests a page, while 14
                    // items never do. A first index of -1, as in an empty grid, is excluded.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= 15) {
                        viewModel.loadMore()
                    }
                }
            }
        }
    }


    /**
     * Binding to viewLifecycleOwner stops these observers at onDestroyView, and because the view
     * model outlives the view, each new view receives the latest values again.
     */
    override fun observeViewModel() {
        viewModel.catchLogsData.observe(
            viewLifecycleOwner,
            FunctionObserver(this::onCatchLogStateChanged)
        )
        viewModel.toggleId.observe(
            viewLifecycleOwner,
            FunctionObserver(this::onToggleIdChanged)
        )
        viewModel.recyclerScrollState.observe(
            viewLifecycleOwner,
            FunctionObserver(this::onRecyclerScrollStateChanged)
        )
        viewModel.openCatchDetails.observe(
            viewLifecycleOwner,
            FunctionObserver(this::onOpenCatchDetails)
        )
        viewModel.showRateBanner.observe(
            viewLifecycleOwner,
            FunctionObserver(this::onShowRateBannerChanged)
        )
    }

    override fun onItemClick(
        position: Int,
        viewHolder: CatchLogAdapter.CatchLogHolder,
        item: ModelCatchLog
    ) {
        // Only the id is passed on; the details come back through openCatchDetails.
        viewModel.itemClicked(item.id)
    }

    override fun createViewModel(): CatchLogViewModel {
        // Scoping to the activity keeps the saved filter id and scroll state across this
        // fragment's view being recreated.
        return ViewModelProvider(requireActivity()).get(CatchLogViewModel::class.java)
    }


    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ReviewListBinding {
        return ReviewListBinding.inflate(inflater, container, false)
    }

    private fun showContent() {
        resetLoadingState()
        binding.refreshLayout.isRefreshing = false
        binding.toolbar.errorPanel.visibility = View.GONE
    }

    private fun showEmptyState(
        showReason: Boolean,
        reason: String,
        showButton: Boolean,
        imageRes: Int,
        snackbar: Boolean,
    ) {
        resetLoadingState()
        // With showReason false, the panel stays hidden and the reason appears only as a snackbar
        // when snackbar is true.
        if (showReason) {
            binding.toolbar.errorPanel.visibility = View.VISIBLE
            binding.toolbar.subtitleText.text = reason
            // showButton picks the action: retry calls viewModel.retry, otherwise the button
            // offers rating and forwards to the host activity if it implements RatingHost.
            if (showButton) {
                binding.toolbar.icon.setImageResource(imageRes)
                binding.toolbar.errorTitle.text = getString(R.string.retry)
                binding.toolbar.actionButton.text = getString(R.string.text_retry)
                binding.toolbar.actionButton.setOnClickListener(::retryClicked)
            } else {
                when(showButton) {
                    true -> throw NoWhenBranchMatchedException()
                    false -> {
                        binding.toolbar.icon.setImageResource(imageRes)
                        binding.toolbar.errorTitle.text = getString(R.string.no_data_available)
                        binding.toolbar.actionButton.text = getString(R.string.text_rate_app)
                        binding.toolbar.actionButton.setOnClickListener(::onHostActionClicked)
                    }
                }


            }
        } else {
            binding.toolbar.errorPanel.visibility = View.GONE
            if (snackbar) {
                showSnackbarMessage(reason)
            }
        }
    }

    private fun retryClicked(view: View) {
        viewModel.retry()
    }

    private fun onHostActionClicked(view: View) {
        (activity as? RatingHost)?.onEmptyStateAction()
    }

    private fun updateLoadingIndicator(isLoading: Boolean) {
        binding.toolbar.errorPanel.visibility = View.GONE
        when {
            // An active pull-to-refresh spinner takes priority, so the centered indicator stays
            // hidden rather than showing two indicators at once.
            binding.refreshLayout.isRefreshing -> {
                binding.emptyState.loadingIndicator.visibility = View.GONE
            }

            isLoading -> {
                binding.emptyState.loadingIndicator.visibility = View.VISIBLE
            }

            else -> {
                binding.emptyState.loadingIndicator.visibility = View.GONE
            }
        }
    }

    private fun showRateDialog() {
        // The dialog is created only on first request; later calls reuse it.
        if (rateDialog == null) {
            MaterialAlertDialogBuilder(requireContext()).apply {
                setTitle("Rate Our App")
                setMessage("If you love our app, please take a moment to rate it.")
                setCancelable(true)
                setPositiveButton("Rate") { _, _ ->
                    onRateConfirmed()
                }
                setNegativeButton("Not Now") { _, _ ->
                    onRateDeclined()
                }
            }.create().also { rateDialog = it }
        }
        rateDialog?.let { dialog ->
            if (!dialog.isShowing) {
                dialog.show()
            }
        }
    }

    private fun onRateConfirmed() {
        // Both answers report the rating action to the view model; only the follow-up differs: a
        // review request on confirm, a feedback screen of type GENERAL on decline.
        viewModel.onRatingAction()
        requestReview()
    }

    private fun onRateDeclined() {
        viewModel.onRatingAction()
        hostActivity?.openFeedback(ModelFeedback("GENERAL"))
    }

    private fun createSpacingDecoration() = GridSpacingDecoration(
        resources.getDimensionPixelSize(R.dimen.review_spacing),
        resources.getDimensionPixelSize(R.dimen.review_spacing_vertical),
        2
    )

    private fun resetLoadingState() {
        binding.emptyState.loadingIndicator.visibility = View.GONE
        binding.refreshLayout.isRefreshing = false
    }

    private fun dismissRateDialog() {
        rateDialog?.let { dialog ->
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
    }

    private fun refreshCatchLogs() {
        viewModel.onRefresh()
    }

    private fun onViewModeChanged(radioGroup: RadioGroup, id: Int) {
        // Removing first means the decoration is never added twice when filter_all_btn is checked
        // again; it is re-added only for the two-column mode.
        binding.reviewList.removeItemDecoration(spacingDecoration)
        when (id) {
            R.id.filter_all_btn -> {
                (binding.reviewList.layoutManager as? GridLayoutManager)?.spanCount = 2
                binding.reviewList.addItemDecoration(spacingDecoration)
            }

            R.id.filter_recent_btn -> {
                (binding.reviewList.layoutManager as? GridLayoutManager)?.spanCount = 1
            }
        }
        // Rebinds every item so their layout fits the new span count; with no adapter the range is
        // empty.
        binding.reviewList.adapter?.notifyItemRangeChanged(0, binding.reviewList.adapter?.itemCount ?: 0)
    }

    private fun onCatchLogStateChanged(pagingState: CatchRepository.CatchLogsState?) {
        // A null state is ignored; otherwise the scroll listener is removed first and re-added
        // only in the last branch, so paging is not requested while loading, after an error or
        // once exhausted.
        if (pagingState != null) {
            binding.reviewList.removeOnScrollListener(scrollListener)
            adapter.setPagingState(pagingState)
            when (pagingState) {
                is CatchRepository.CatchLogsState.Loading -> {
                    val showLoader = pagingState.catchLogs.isEmpty()
                    updateLoadingIndicator(showLoader)
                }

                is CatchRepository.CatchLogsState.Error -> {
                    // A non-null error means the request failed with a cause and gets the
                    // catch-log icon, while a null error is treated as no connection and gets the
                    // no-connection icon.
                    val message = if (pagingState.error != null) {
                        R.string.failed_find_catch
                    } else {
                        R.string.connect_internet
                    }
                    val reason = getString(message)
                    val showReason = pagingState.catchLogs.isEmpty()
                    showEmptyState(
                        showReason,
                        reason,
                        true,
                        if (pagingState.error != null) R.drawable.ic_empty_catch_log else R.drawable.ic_no_connection,
                        binding.refreshLayout.isRefreshing
                    )
                }

                is CatchRepository.CatchLogsState.Exhausted -> {
                    val showLoader = pagingState.catchLogs.isEmpty()
                    // Exhausted with items already listed hides the panel and shows nothing; with
                    // no items it shows the no-catch message without a button.
                    showEmptyState(showLoader, getString(R.string.no_catch_found), false, R.drawable.ic_empty_catch_log, false)
                }

                else -> {
                    if (pagingState.catchLogs.isEmpty()) {
                        // Any other state with an empty list still shows the empty panel, so the
                        // scroll listener is attached only when there is content.
                        showEmptyState(true, getString(R.string.no_catch_found), false, R.drawable.ic_empty_catch_log, false)
                    } else {
                        showContent()
                        binding.reviewList.addOnScrollListener(scrollListener)
                    }
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The view model is told of each attach, which happens before any view exists.
        viewModel.onAttaching()
    }

    override fun onDestroyView() {
        // Filter id and scroll position are pushed into the view model, reading the views before
        // super.onDestroyView runs; the observers replay them to the next view.
        viewModel.toggleId.setValue(binding.filterGroup.checkedRadioButtonId)
        viewModel.recyclerScrollState.setValue(binding.reviewList.layoutManager?.onSaveInstanceState())
        dismissRateDialog()
        rateDialog = null
        super.onDestroyView()
    }

    private fun onToggleIdChanged(toggleId: Int?) {
        if (toggleId != null) {
            // RadioGroup.check fires the change listener when the id differs, so onViewModeChanged
            // reapplies the saved span count and decoration.
            binding.filterGroup.check(toggleId)
        }
    }

    private fun onRecyclerScrollStateChanged(recyclerState: Parcelable?) {
        if (recyclerState != null) {
            binding.reviewList.layoutManager?.onRestoreInstanceState(recyclerState)
        }
    }

    private fun onOpenCatchDetails(data: PojoCatchDetails) {
        val catchDetailsFragment = CatchDetailsFragment.create(data)
        // The details are shown as a dialog fragment on the parent fragment manager, tagged with
        // the details title string.
        catchDetailsFragment.show(parentFragmentManager, getString(R.string.text_catch_details))
    }

    private fun onShowRateBannerChanged(showRateBanner: Boolean?) {
        // Null is treated the same as false and dismisses any open dialog.
        if (showRateBanner == true) {
            showRateDialog()
        } else {
            dismissRateDialog()
        }
    }

    /**
     * Wraps a function reference as an Observer so each LiveData can be bound to a method of this
     * fragment.
     */
    private open class FunctionObserver<T>(
        private val function: (T) -> kotlin.Unit
    ) : Observer<T> {
        override fun onChanged(value: T) = function.invoke(value)
    }
}
