/*
 * Lets the user pick the baits and lures used for a catch being edited, from a vertical list, and
 * saves the picks on confirm. The view model is scoped to the activity, so other screens of that
 * activity share its state. Options arrive through catchOptions and fill the adapter, and earlier
 * picks are read from modelEditCatch. Confirm stores the adapter's selection and navigates up,
 * while back navigates up without storing anything.
 */
package app.fragments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.ui.adapters.BaitLureAdapter
import app.ui.binding.SlidingCoordinatorBinding
import com.galnenix.R
import com.galnenix.repository.remote.pojo.PojoCatchOptions
import com.galnenix.viewmodels.EditCatchViewModel

class EditCatchFragment :
    BaseFragment<EditCatchViewModel, SlidingCoordinatorBinding>() {
    /**
     * Created on first use and kept for the life of the fragment instance, so setup, option
     * updates and confirm all work on one adapter and one set of selections.
     */
    private val baitAdapter by lazy {
        BaitLureAdapter()
    }

    override fun createViewModel(): EditCatchViewModel {
        // requireActivity() is the owner, so every fragment of the same activity gets this same
        // EditCatchViewModel instance.
        return ViewModelProvider(requireActivity())[EditCatchViewModel::class.java]
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): SlidingCoordinatorBinding {
        return SlidingCoordinatorBinding.inflate(inflater, container, false)
    }

    override fun observeViewModel() {
        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed; a null value
        // leaves the current list as it is.
        viewModel.catchOptions.observe(viewLifecycleOwner) { catchOptions ->
            catchOptions?.let {
                applyCatchOptions(it)
            }
        }
    }

    private fun applyCatchOptions(options: PojoCatchOptions) {
        baitAdapter.setItems(options.baitsAndLures)
    }

    override fun setupViews() {
        showBackButton(true)
        showActionButton(true, getString(R.string.str_confirm), View.OnClickListener {
            onConfirmClick(it)
        })

        // Marks the lures already saved on the edit model as selected; if modelEditCatch holds no
        // value, null is passed.
        baitAdapter.addSelectedLures(viewModel.modelEditCatch.value?.baitAndLuresUsed)

        binding.recyclerView.apply {
            layoutManager = androidx.recyclerview.widget.LinearLayoutManager(
                requireContext(), androidx.recyclerview.widget.LinearLayoutManager.VERTICAL, false
            )
            adapter = baitAdapter
        }
    }

    fun showActionButton(show: Boolean, label: String, listener: View.OnClickListener?) {
        when (show) {
            true -> {
                binding.includedBinding.actionButton.visibility = View.VISIBLE
                binding.includedBinding.actionButton.text = label
                binding.includedBinding.actionButton.setOnClickListener(listener)
            }
            false -> {
                // Hiding also clears the click listener, so a hidden button holds no handler.
                binding.includedBinding.actionButton.visibility = View.GONE
                binding.includedBinding.actionButton.setOnClickListener(null)
            }
        }
    }

    fun showBackButton(show: Boolean) {
        when (show) {
            true -> {
                binding.includedBinding.backButton.visibility = View.VISIBLE
                binding.includedBinding.backButton.setOnClickListener {
                    onCancelClick(it)
                }
            }
            false -> {
                binding.includedBinding.backButton.visibility = View.GONE
                binding.includedBinding.backButton.setOnClickListener(null)
            }
        }
    }

    private fun onCancelClick(view: View) {
        navigateUp()
    }

    private fun onConfirmClick(view: View) {
        // The selection is written to the shared view model before navigateUp, so it is stored
        // before this screen is left.
        viewModel.setBaitAndLure(baitAdapter.getSelectedLures())
        navigateUp()
    }
}
