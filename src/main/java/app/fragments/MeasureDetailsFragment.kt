/*
 * Lists a set of measure details in a bottom sheet. initListeners observes the view model's
 * measureDetails and hands each non-null list to the adapter, and tapping the title dismisses the
 * sheet. A scroll listener decides on each scroll or state change whether the sheet may be
 * dragged, based on how far the list is scrolled.
 */
package app.fragments

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapters.MeasureDetailsAdapter
import app.ui.binding.CoordinatorListBinding
import com.galnenix.repository.models.MeasureDetailsItem
import com.galnenix.viewmodels.MeasureDetailsViewModel

class MeasureDetailsFragment :
    BaseBottomSheetFragment<MeasureDetailsViewModel, CoordinatorListBinding>() {

    override fun initViews() {
        binding.recyclerView.apply {
            layoutManager =
                LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            adapter = this@MeasureDetailsFragment.adapter
            // The sheet may only be dragged while the list is not scrolled away from its top
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(
                    recyclerView: RecyclerView,
                    newState: Int,
                ) {
                    // When the list leaves the dragging state, dragging is enabled only if the
                    // list is at its top; otherwise it stays disabled.
                    if (newState != RecyclerView.SCROLL_STATE_DRAGGING) {
                        // For example, offset 0 when the list goes idle gives true; offset 120
                        // gives false and keeps the lock set by onScrolled.
                        setBottomSheetDraggable(recyclerView.computeVerticalScrollOffset() <= 0)
                    }
                }

                override fun onScrolled(
                    recyclerView: RecyclerView,
                    dx: Int,
                    dy: Int,
                ) {
                    if (recyclerView.computeVerticalScrollOffset() > 0) {
                        // Every scroll step away from the top locks the sheet at once, before the
                        // list settles.
                        setBottomSheetDraggable(false)
                    }
                }
            })
        }
        binding.title.setOnClickListener(::onCloseClicked)
    }

    override fun createRootView(): View = binding.coordinator

    override fun initListeners() {
        // Bound to the view lifecycle, so updates stop when the view is destroyed.
        viewModel.measureDetails.observe(this@MeasureDetailsFragment.viewLifecycleOwner) { data ->
            submitMeasures(data)
        }
    }

    private fun onCloseClicked(view: View) = dismiss()

    private fun submitMeasures(data: List<MeasureDetailsItem>?) {
        // A null list leaves the current items in place.
        data?.let { adapter.setItems(it) }
    }

    override fun onDismiss(dialog: DialogInterface) {
        targetFragment
        super.onDismiss(dialog)
    }

    /**
     * Built once on first access, so initViews and submitMeasures work with the same instance.
     */
    private val adapter: MeasureDetailsAdapter by lazy { MeasureDetailsAdapter(this) }


    override fun createBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?,
    ): CoordinatorListBinding = CoordinatorListBinding.inflate(inflater, parent, false)

    /**
     * Scoped to this fragment through ViewModelProvider.
     */
    override fun createViewModel(): MeasureDetailsViewModel =
        ViewModelProvider(this)[MeasureDetailsViewModel::class.java]
}
