/*
 * Shows one catch record in a bottom sheet and lets the user edit, share, delete or view
 * regulations for it. create() stores the record under "catchLog", and initViews reads it back,
 * hands it to the view model and sets up the list. initListeners then observes the view model:
 * each catch-details update is mapped by the formatter into list items for the adapter, the type
 * picks the footer label, and species navigation opens a child sheet. The fragment is also the
 * adapter's action callback, so taps in the list come back through the CatchDetailsActions
 * overrides. While the list is scrolled away from its top, the scroll listener blocks dragging the
 * sheet.
 */
package app.fragments

import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listeners.CatchDetailsActions
import app.mapper.CatchDetailsItemMapper
import app.ui.adapters.CatchDetailsAdapter
import app.ui.binding.CoordinatorBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.ui.helpers.SpacingItemDecoration
import com.galnenix.R
import com.galnenix.repository.remote.pojo.PojoCatchDetails
import com.galnenix.viewmodels.CatchDetailsViewModel
import com.galnenix.views.activities.EditCatchActivity
import com.galnenix.views.activities.ShareCatchActivity

class CatchDetailsFragment :
    BaseBottomSheetFragment<CatchDetailsViewModel, CoordinatorBinding>(),
    CatchDetailsActions {

    companion object {
        /**
         * The key written here must match the one initViews reads, or the record is not found
         * there.
         */
        fun create(catchDetails: PojoCatchDetails): CatchDetailsFragment {
            val args = Bundle().apply { putParcelable("catchLog", catchDetails) }
            return CatchDetailsFragment().apply { arguments = args }
        }
    }

    override fun initViews() {
        // The typed parcelable lookup is only available from API 33 on
        val catchDetails =
            arguments?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getParcelable("catchLog", PojoCatchDetails::class.java)
                } else {
                    it.getParcelable<Parcelable>("catchLog") as? PojoCatchDetails
                }
            }
        // If the argument is missing or is not a PojoCatchDetails, the lookup yields null and the
        // !! throws before any view is wired.
        viewModel.setData(catchDetails!!)
        // Tapping the header closes the sheet, and tapping the body opens the editor, the same as
        // onBasicInfoClick.
        binding.headerText.setOnClickListener(::onCloseClicked)
        binding.bodyText.setOnClickListener(::onEditClicked)
        binding.recyclerView.apply {
            // Keeps up to five off-screen item views ready for reuse without rebinding them.
            setItemViewCacheSize(5)
            layoutManager =
                LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            addItemDecoration(
                SpacingItemDecoration(
                    resources.getDimensionPixelSize(R.dimen.e8),
                ),
            )
            // The qualifier is needed because inside apply a bare adapter would mean the
            // RecyclerView's own property, not the fragment's lazy adapter.
            adapter = this@CatchDetailsFragment.adapter
            // The sheet may only be dragged while the list is not scrolled away from its top
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(
                    recyclerView: RecyclerView,
                    newState: Int,
                ) {
                    // Dragging is re-enabled when the list leaves the dragging state at its top.
                    // onScrolled disables it again while the offset stays above zero.
                    if (newState != RecyclerView.SCROLL_STATE_DRAGGING &&
                        recyclerView.computeVerticalScrollOffset() == 0
                    ) {
                        setBottomSheetDraggable(true)
                    }
                }

                override fun onScrolled(
                    recyclerView: RecyclerView,
                    dx: Int,
                    dy: Int,
                ) {
                    // Any positive offset locks the sheet. For example, after scrolling back to
                    // offset 0, the sheet is only unlocked again once the list goes idle or
                    // settling in onScrollStateChanged.
                    if (recyclerView.computeVerticalScrollOffset() > 0) {
                        setBottomSheetDraggable(false)
                    }
                }
            })
        }
    }

    override fun createRootView(): View = binding.content

    override fun initListeners() {
        // The observers are tied to the view lifecycle, so they stop when the view is destroyed
        // and are not stacked when the view is recreated.
        viewModel.catchDetails.observe(this@CatchDetailsFragment.viewLifecycleOwner) { details ->
            submitDetails(details)
        }
        viewModel.type.observe(this@CatchDetailsFragment.viewLifecycleOwner) { type ->
            showTypeLabel(type)
        }
        viewModel.navigateToSpeciesDetails.observe(
            this@CatchDetailsFragment.viewLifecycleOwner,
        ) { speciesId ->
            openSpeciesDetails(speciesId)
        }
    }

    /**
     * Deleting always passes through the confirmation dialog; nothing is removed here.
     */
    override fun onSecondaryAction() = showDeleteDialog()

    override fun onBasicInfoClick() {
        // Sends whatever details the view model holds at click time, so the editor gets the latest
        // observed record.
        startActivity(
            Intent(requireContext(), EditCatchActivity::class.java).putExtra(
                "bundle_extra_catch_log_item",
                viewModel.catchDetails.value,
            ),
        )
    }

    /**
     * Share uses the same extra key and current value as the editor launch above.
     */
    override fun onPrimaryAction() {
        startActivity(
            Intent(requireContext(), ShareCatchActivity::class.java).putExtra(
                "bundle_extra_catch_log_item",
                viewModel.catchDetails.value,
            ),
        )
    }

    override fun onRegulations() = viewModel.viewRegulations()

    private fun submitDetails(details: PojoCatchDetails?) {
        // A null update is ignored, and the list keeps its previous items.
        details?.let { adapter.setItems(formatter.toCatchDetailsItems(it)) }
    }

    private fun showDeleteDialog() {
        // Only the positive button leads to deletion; the negative one just closes the dialog.
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.delete_catch_item_title)
            .setMessage(R.string.delete_confirmation_msg)
            .setPositiveButton(getString(R.string.delete)) { dialog, which -> confirmDelete(dialog, which) }
            .setNegativeButton(getString(R.string.cancel)) { dialog, which -> onCancelDelete(dialog, which) }
            .create()
            .show()
    }

    private fun onCloseClicked(view: View) = dismiss()

    private fun onCancelDelete(dialog: DialogInterface, whichButton: Int) = dialog.dismiss()

    private fun confirmDelete(dialog: DialogInterface, whichButton: Int) {
        // The dialog is closed first, then the view model handles the delete.
        dialog.dismiss()
        viewModel.onDeleteClick()
    }

    private fun onEditClicked(view: View) = onBasicInfoClick()

    private fun showTypeLabel(type: String?) {
        // "LIVE" and "IMPORTED" get their own hints; any other value, including null, falls back
        // to hint_local.
        val label =
            when (type) {
                "LIVE" -> R.string.hint_live
                "IMPORTED" -> R.string.hint_imported
                else -> R.string.hint_local
            }
        binding.footerText.setText(label)
    }

    private fun openSpeciesDetails(speciesId: String) {
        // Showing it through childFragmentManager makes the species sheet belong to this fragment,
        // so it goes away with it.
        SpeciesDetailsFragment.newInstance(speciesId)
            .show(childFragmentManager, getString(R.string.dialog_species_details_fragment))
    }

    /**
     * Created on first access and kept for the fragment's life, so submitDetails updates the same
     * instance that initViews attached.
     */
    private val adapter: CatchDetailsAdapter by lazy { CatchDetailsAdapter(this, this) }
    private val formatter: CatchDetailsItemMapper by lazy {
        // Lazy because requireContext only works once the fragment is attached.
        CatchDetailsItemMapper(requireContext())
    }



    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): CoordinatorBinding =
        CoordinatorBinding.inflate(inflater, parent, false)

    /**
     * Scoped to this fragment, so the same view model and its data survive configuration changes.
     */
    override fun createViewModel(): CatchDetailsViewModel =
        ViewModelProvider(this)[CatchDetailsViewModel::class.java]
}
