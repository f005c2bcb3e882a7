/*
 * Shows a species' details in a bottom sheet, loaded from a species id and optional match info
 * passed as fragment arguments. initViews hands those arguments to the view model and wires the
 * list and the header taps, and initListeners turns each view model LiveData into view changes:
 * title, list items, panels, footer banner, option sheets and navigation. The footer banner's
 * visibility depends on fields shared by several observers and one tap handler, so it is
 * recomputed whenever the page index or the location state changes. Choices made in the option
 * sheet and the confirm dialog go back to the view model, and on dismissal the match info is
 * returned to a target fragment if one is set.
 */
package app.fragments

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapters.SpeciesDetailsAdapter
import app.ui.binding.FourLabelBinding
import app.ui.binding.ListHeaderBinding
import com.galnenix.R
import com.galnenix.repository.models.LocationState
import com.galnenix.repository.models.ModelFeedback
import com.galnenix.repository.models.SpeciesDetailsItem
import com.galnenix.repository.models.ModelSingleMatchInfo
import com.galnenix.utils.AppPreferences
import com.galnenix.utils.AppUtils
import com.galnenix.viewmodels.SpeciesDetailsViewModel
import com.galnenix.views.activities.PickLocationActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.listeners.InputDialogListener
import android.os.Bundle

class SpeciesDetailsFragment : BaseBottomSheetFragment<SpeciesDetailsViewModel, ListHeaderBinding>(),
    InputDialogListener {

    /**
     * Built on first use, which is the assignment to the list in initViews; the adapter is given
     * this fragment.
     */
    private val adapter: SpeciesDetailsAdapter by lazy { SpeciesDetailsAdapter(this) }
    /**
     * -1 means no page index has arrived yet, and it keeps the footer banner hidden until the
     * index 0 is observed.
     */
    private var currentPage = -1
    /**
     * Set once the banner image is tapped and never reset here, so later page and location updates
     * keep the banner hidden.
     */
    private var bannerDismissed = false
    /**
     * Cached from the last location state so that handlePageIndex can apply the same banner rule
     * without the state itself.
     */
    private var isManualMapLocation: Boolean = false

    // ── Static factory ────────────────────────────────────────────────────────
    companion object {
        /**
         * Both arguments are read back under these exact keys in initViews and onDismiss, so
         * renaming a key here breaks both. The info is optional and may be stored as null.
         */
        fun newInstance(speciesId: String, info: ModelSingleMatchInfo? = null) =
            SpeciesDetailsFragment().apply {
                arguments = Bundle().apply {
                    putString("speciesId", speciesId)
                    putParcelable("singleMatchInfo", info)
                }
            }
    }

    // ── ViewModel ─────────────────────────────────────────────────────────────

    override fun createViewModel(): SpeciesDetailsViewModel {
        return ViewModelProvider(this)[SpeciesDetailsViewModel::class.java]
    }

    override fun createRootView(): View {
        return binding.coordinator
    }

    override fun initViews() {
        binding.leftPanel.visibility = View.VISIBLE
        binding.rightPanel.visibility = View.GONE
        // Without a speciesId argument the sheet dismisses, but the list and click setup below
        // still runs.
        arguments?.getString("speciesId")?.let { speciesId ->
            viewModel.setData(
                speciesId,
                arguments?.let { args ->
                    if (Build.VERSION.SDK_INT >= 33) {
                        // API 33 and later has the typed overload. Older releases use the untyped
                        // call, and the safe cast yields null for a missing or different object.
                        args.getParcelable("singleMatchInfo", ModelSingleMatchInfo::class.java)
                    } else {
                        args.getParcelable<Parcelable>("singleMatchInfo") as? ModelSingleMatchInfo
                    }
                }
            )
        } ?: dismiss()

        binding.listView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@SpeciesDetailsFragment.adapter

            // This lets the list and the bottom sheet share vertical drags. Once the list is
            // scrolled down, the sheet stops dragging so the gesture scrolls the list back up.
            // When the drag ends at the top, sheet dragging is turned back on.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState != RecyclerView.SCROLL_STATE_DRAGGING &&
                        recyclerView.computeVerticalScrollOffset() == 0)
                        setBottomSheetDraggable(true)
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Any offset above zero, even one pixel after a scroll step, stops sheet
                    // dragging until a drag ends back at the top.
                    if (recyclerView.computeVerticalScrollOffset() > 0)
                        setBottomSheetDraggable(false)
                }
            })
        }



        // The title closes the sheet, the subtitle asks the view model for more, and the image
        // hides the banner.
        binding.titleView.setOnClickListener(::handleCloseClick)
        binding.subtitleView.setOnClickListener(::handleMoreClick)
        binding.image.setOnClickListener(::handleHideTipClick)
    }

    private fun handleCloseClick(view: View) {
        dismiss()
    }

    private fun handleMoreClick(view: View) {
        viewModel.onMoreClicked()
    }

    private fun handleHideTipClick(view: View) {
        bannerDismissed = true
        binding.footerLayout.visibility = View.GONE
    }

    override fun initListeners() {
        with(viewModel) {
            // Each LiveData is bound to the view lifecycle, so these handlers run only while the
            // view exists.
            getTitle().observe(viewLifecycleOwner, ::showTitle)

            getSpeciesDetailsItems().observe(viewLifecycleOwner, ::handleDetailsItems)

            getShowBottomActionSheet().observe(viewLifecycleOwner, ::handleReleaseState)

            isNearByRegion().observe(viewLifecycleOwner, ::updateNearbyState)

            getDismissEvent().observe(viewLifecycleOwner) { handleDismissEvent(it as Boolean) }

            getOpenFeedback().observe(viewLifecycleOwner, ::handleOpenFeedback)

            getOpenLocationSettings().observe(viewLifecycleOwner, ::handleOpenLocationSettings)

            getLocationData().observe(viewLifecycleOwner, ::handleLocationState)

            getCurrentPageIndex().observe(viewLifecycleOwner, ::handlePageIndex)
        }
    }

    private fun showTitle(s: String?) {
        if (s == null) return
        binding.actionView.text = s
    }

    /**
     * The pair is passed to the adapter whole. Any non-null list also hides the fourth label of
     * the included layout.
     */
    private fun handleDetailsItems(items: Pair<List<SpeciesDetailsItem>, Boolean>?) {
        if (items != null) {
            binding.includedBinding.fourthLabel.visibility = View.GONE
            // RecyclerView rejects adapter changes made while it is computing a layout, so in that
            // case the update is posted to run after the current pass.
            if (!binding.listView.isComputingLayout) {
                adapter.updateItems(items)
            } else
                binding.listView.post { submitDetailsItems(items) }
        }
    }

    // Posted while the RecyclerView is computing its layout
    private fun submitDetailsItems(items: Pair<List<SpeciesDetailsItem>, Boolean>) { adapter.updateItems(items) }

    private fun handleReleaseState(pair: Pair<Boolean, Boolean>) {
        // The first value selects the released layout and the second picks the label text of the
        // mark option.
        showReleaseSheet(pair.first, pair.second)
    }

    /**
     * Also sets the footer banner without checking the page or bannerDismissed. Whichever of this,
     * handleLocationState and handlePageIndex runs last decides the banner.
     */
    private fun updateNearbyState(isNearby: Boolean) {
        if (isNearby) {
            binding.leftPanel.visibility = View.GONE
            binding.rightPanel.visibility = View.VISIBLE
            binding.footerLayout.visibility = View.VISIBLE
        } else {
            binding.leftPanel.visibility = View.VISIBLE
            binding.rightPanel.visibility = View.GONE
            binding.footerLayout.visibility = View.GONE
        }
    }

    private fun handleOpenLocationSettings(shouldOpen: Boolean) {
        if (shouldOpen) {
            startActivity(Intent(context, PickLocationActivity::class.java))
        }
    }

    private fun handleOpenFeedback(feedback: ModelFeedback) {
        hostActivity?.openFeedback(feedback)
    }

    private fun handleDismissEvent(shouldDismiss: Boolean) {
        if (shouldDismiss) dismiss()
    }

    private fun handleLocationState(state: LocationState) {
        // Example: a LocationManualMap state with currentPage 0, no banner tap and the
        // location-change preference true shows the banner. The same state while currentPage is
        // still -1 hides it.
        isManualMapLocation = state is LocationState.LocationManualMap
        val shouldShow = (isManualMapLocation)

        if (currentPage == 0 && !bannerDismissed && shouldShow &&

            AppPreferences.getInstance(requireContext().applicationContext as Application)
                .isLocationChange() ==true
        ) {
            binding.footerLayout.visibility = View.VISIBLE
        } else {
            binding.footerLayout.visibility = View.GONE
        }
    }

    private fun handlePageIndex(pageIndex: Int?) {
        // A null index is ignored and leaves currentPage and the banner unchanged.
        pageIndex?.let { page ->
            currentPage = page
            if (currentPage==0 && !bannerDismissed && isManualMapLocation ==true&&
                AppPreferences.getInstance(requireContext().applicationContext as Application)
                    .isLocationChange() ==true
            ) {
            binding.footerLayout.visibility = View.VISIBLE
        } else {
            binding.footerLayout.visibility = View.GONE
        }
        }
    }

    override fun onInputConfirmed(code: Int, input: String) {
        // Only input confirmed with code 3 is sent as feedback; other codes are ignored.
        if (code == 3) {
            viewModel.sendFeedback(input)
        }
    }

    private fun showReleaseSheet(isReleased: Boolean, isFromCatch: Boolean) {
        // A new dialog is built on every emission. The inflated layout takes the root's layout
        // params but is not attached to it.
        val builder = BottomSheetDialog(requireContext())
        val view = FourLabelBinding.inflate(layoutInflater, binding.root, false)
        // When not released, only the first and fourth options show, and the second and third get
        // no click handlers.
        if (!isReleased) {
            view.secondLabel.visibility = View.GONE
            view.fourthLabel.visibility = View.VISIBLE
            view.thirdLabel.visibility = View.GONE
            view.firstLabel.visibility = View.VISIBLE
        } else {
            view.secondLabel.visibility = View.VISIBLE
            view.fourthLabel.visibility = View.VISIBLE
            view.thirdLabel.visibility = View.VISIBLE
            view.firstLabel.visibility = View.GONE
            if (isFromCatch) {
                view.secondLabel.setText(R.string.mark_as_unreleased)
            } else {
                view.secondLabel.setText(R.string.mark_as_released)
            }
            // The handlers are extensions on the dialog, so each one can close the sheet before
            // acting.
            view.thirdLabel.setOnClickListener { builder.onReportClick(it) }
            view.secondLabel.setOnClickListener { builder.onMarkReleaseClick3(it) }
        }
        view.fourthLabel.setOnClickListener { builder.onFeedbackSheetClick(it) }
        view.firstLabel.setOnClickListener { builder.onSheetCancelClick(it) }
        builder.setContentView(view.root)
        builder.show()
    }

    private fun BottomSheetDialog.onMarkReleaseClick3(v: View?) {
        // Inside these extensions dismiss resolves to the receiver dialog, not to the fragment, so
        // only the option sheet closes.
        dismiss()
        viewModel.onMarkReleaseClick()
    }

    private fun BottomSheetDialog.onReportClick(view: View?) {
        dismiss()
        showReportIncorrectDialog()
    }

    private fun BottomSheetDialog.onFeedbackSheetClick(v: View) {
        dismiss()
        viewModel.onFeedbackClicked()
    }

    private fun BottomSheetDialog.onSheetCancelClick(v: View) {
        dismiss()
        hostActivity?.openHelpCenterActivity()
    }

    /**
     * The report goes to the view model only after the user confirms in this dialog.
     */
    private fun showReportIncorrectDialog() {
        AppUtils.showConfirmDialog(
            requireContext(),
            getString(R.string.title_report_fish),
            getString(R.string.msg_report_fish),
            DialogInterface.OnClickListener(::onReportConfirmed)
        )
    }

    /**
     * The dialog is closed before the report is sent.
     */
    private fun onReportConfirmed(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.dismiss()
        viewModel.onReportIncorrect()
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ListHeaderBinding {
        return ListHeaderBinding.inflate(inflater, container, false)

    }

    override fun onDismiss(dialog: DialogInterface) {
        // Without a target fragment, nothing is returned.
        targetFragment?.let { fragment ->
            val rc = targetRequestCode
            // The result carries the match info only when the arguments hold one. The target
            // always gets RESULT_OK with its own request code, and it gets it before the dismissal
            // is passed up.
            val result = Intent()
            arguments?.let { args ->
                if (Build.VERSION.SDK_INT >= 33) {
                    args.getParcelable("singleMatchInfo", ModelSingleMatchInfo::class.java)
                } else {
                    args.getParcelable<Parcelable>("singleMatchInfo") as? ModelSingleMatchInfo
                }
            }?.let {
                result.putExtra("singleMatchInfo", it)
            }
            fragment.onActivityResult(rc, Activity.RESULT_OK, result)
        }
        super.onDismiss(dialog)
    }
}
