package app.fragments

import app.ui.listeners.OnItemClickListener
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.adapters.SettingsAdapter
import app.ui.binding.SlidingSpaceBinding
import com.galnenix.R
import com.galnenix.utils.AppUtils
import com.galnenix.viewmodels.HelpCenterViewModel
import dialogs.RateDialogBuilder

class HelpCenterFragment : BaseFragment<HelpCenterViewModel, SlidingSpaceBinding>(),
    OnItemClickListener<Int> {

    override fun createViewModel(): HelpCenterViewModel {
       return ViewModelProvider(this)[HelpCenterViewModel::class.java]
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): SlidingSpaceBinding {
        return SlidingSpaceBinding.inflate(inflater, container, false)
    }

    override fun setupViews() {
        // Safe to use binding here, since setupViews runs only once the binding exists.
        setTitle(getString(R.string.help_center))
        setBackButtonVisible(true)
        binding.list.apply {
            layoutManager = LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.VERTICAL,
                false
            )
            adapter = settingsAdapter
        }

    }

    override fun observeViewModel()= with(viewModel) {
        settingsList.observe(viewLifecycleOwner) {
            it?.let {
                settingsAdapter.setItems(it)
            }
        }

        openUrl.observe(viewLifecycleOwner) {
            // first is the URL, second the page title.
            openLink(it.first, it.second)
        }

        contactSupport.observe(viewLifecycleOwner){
            if (it){
                // A false result is treated as no email app on the device.
                if (!AppUtils.sendSupportEmail(requireContext())){
                   showSnackbarMessage(getString(R.string.no_email_app_found_on_this_device))
                }
            }
        }

        showDeleteAccountConfirmDialog.observe(viewLifecycleOwner){
            if (it){
              showDeleteAccountDialog()
            }
        }

        successAccountDeleteResId.observe(viewLifecycleOwner){
            showToastMessage(getString(it))
            // Once deletion succeeds, the session is ended and the app restarted after the toast.
            AppUtils.logoutAndRestart(requireActivity())
        }

        isShowLoader.observe(viewLifecycleOwner){
            when(it){
                true -> showLoader()
                false -> navigateBack()
            }
        }
    }

    override fun onItemClick(position: Int, item: Int) {
        // Position is ignored; only the item value goes to the view model.
        viewModel.onAction(item)
    }

    /**
     * Lazy, so one adapter serves every view recreation; this fragment is its click listener, so
     * row clicks arrive in onItemClick.
     */
    private val settingsAdapter by lazy { SettingsAdapter(this)}

    fun setTitle(title: String) {
        binding.includedFooter.titleText.text = title
    }

    private fun openLink(url: String, title: String) {
        hostActivity?.openWebView(url, title, true)
    }

    fun setBackButtonVisible(visible: Boolean) {
        if (visible) {
            binding.includedFooter.backButton.visibility = View.VISIBLE
            binding.includedFooter.backButton.setOnClickListener {
                navigateUp()
            }
        } else {
            binding.includedFooter.backButton.visibility = View.GONE
            binding.includedFooter.backButton.setOnClickListener(null)
        }
    }

    private fun showDeleteAccountDialog() {
       // Null root because the dialog supplies the parent for this view.
       val view = layoutInflater.inflate(R.layout.input_dialog_view,null)
        val editText = view.findViewById<EditText>(R.id.editText)
        val dialog = RateDialogBuilder(requireContext())
            .setView(view)
            .setTitle(requireContext().getString(R.string.are_you_sure))
            .setMessage(requireContext().getString(R.string.type_in_text_below_and_press_proceed_to_delete_your_account_this_action_cannot_be_undone))
            .setPositiveButton(requireContext().getString(R.string.proceed)){ di, i ->
                if (editText.text.isNotEmpty() && editText.text.toString().lowercase() == "delete") {
                    // Reached only when the text lowercases to exactly "delete": "DELETE" passes,
                    // " delete" with a space does not.
                    viewModel.deleteAccount()
                    di.dismiss()
                } else {
                    showToastMessage(requireContext().getString(R.string.please_type_in_the_text_delete_below_to_proceed_with_the_deletion_of_this_account))
                }
            }.setNegativeButton(requireContext().getString(R.string.cancel)){ di, i ->
                di.dismiss()
            }.create()
        dialog.show()

        // The dialog's buttons exist only after show(), so the button is fetched after that call.
        val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)

        // Proceed stays disabled until the typed text passes the same check as the click handler.
        positiveButton.isEnabled = false

        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Must match the proceed-button check so the enabled state agrees with what a
                // click will do.
                val isValid = editText.text.isNotEmpty() && editText.text.toString().lowercase() == "delete"
                positiveButton.isEnabled = isValid
            }
        })
    }
}
