/*
 * Runs the screen shown while a signed-in user's email is still unverified. setupViews wires taps
 * on check-status, resend, edit-email and logout to view model calls. The outcomes come back as
 * LiveData events handled in observeViewModel. Those events can move to the dashboard, return to
 * the main activity after logout, replace this screen with IntroFragment, grey out resend while a
 * timer runs, or close the email dialog. Editing goes through InputDialogFragment targeted at this
 * fragment with request code 2, and the typed address returns through onInputConfirmed.
 */
package app.fragments

import android.content.DialogInterface
import android.content.Intent
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.dialog.InputDialogFragment
import app.listeners.InputDialogListener
import app.ui.binding.SlidingGuidelineBinding
import app.ui.helpers.getColorStateListFromRes
import com.galnenix.R
import com.galnenix.utils.AppUtils
import com.galnenix.viewmodels.EmailVerificationViewModel
import com.galnenix.views.activities.BaseActivity
import com.galnenix.views.activities.DashboardActivity
import com.galnenix.views.activities.MainActivity

class EmailVerificationFragment :
    BaseFragment<EmailVerificationViewModel, SlidingGuidelineBinding>(),
    InputDialogListener {

    /**
     * Remembered so emailChangedEvent can close it. It stays null until the edit dialog is first
     * shown and is replaced on each show.
     */
    private var inputDialog: InputDialogFragment? = null

    private fun dismissInputDialog(should: Boolean?) {
        // Only true closes the dialog; false or null leave it open.
        if (should == true) inputDialog?.dismiss()
    }

    private fun showInputDialog() {
        inputDialog = InputDialogFragment.newInstance(
            type = 2,
            title = getString(R.string.title_change_email),
            inputHint = getString(R.string.hint_enter_new_email),
            positiveButtonText = getString(R.string.action_update_email),
            inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        )
        // Request code 2 is the value onInputConfirmed checks before passing the input to
        // editEmail.
        inputDialog?.setTargetFragment(this, 2)
        inputDialog?.show(parentFragmentManager, "")
    }

    private fun confirmLogout() {
        AppUtils.showConfirmDialog(
            requireContext(),
            getString(R.string.message_logout_confirm_title),
            getString(R.string.message_logout_confirm)
        ) { dialog, which -> onLogoutConfirmed(dialog, which) }
    }

    private fun onLogoutConfirmed(dialog: DialogInterface, which: Int) {
        // The dialog closes first; the logout outcome arrives later through logOutEvent.
        dialog.dismiss()
        viewModel.onLogOutClicked()
    }

    private fun onBackClicked(view: View) {
        navigateUp()
    }

    private fun navigateToDashboard() {
        // finishAffinity finishes this activity and those below it in the task, so Back does not
        // return here from the dashboard.
        startActivity(Intent(activity, DashboardActivity::class.java))
        activity?.finishAffinity()
    }

    /**
     * Replaces this screen without a back-stack entry. Missing argument flags default to false.
     */
    private fun showVerifiedScreen(force: Boolean) {
        (activity as? BaseActivity)?.apply {
            val skipAnimation = arguments?.getBoolean("extra_skip_animation", false) ?: false
            val fromLogout = arguments?.getBoolean("extra_from_logout", false) ?: false
            // Nothing happens unless the activity is a BaseActivity. IntroFragment always gets
            // true as its second argument, while the other two flags are copied from this
            // fragment's arguments.
            doFragmentTransaction(
                // id of the host container view
                containerId = R.id.container,
                fragment = IntroFragment.newInstance(skipAnimation, true, fromLogout),
                add = false,
                addToBackStack = false,
                allowStateLoss = false
            )
        }
    }

    private fun handleEmailVerifiedNavigation(verified: Boolean?) {
        // Each of these three handlers acts only on true; false or null are ignored.
        if (verified == true) navigateToDashboard()
    }

    private fun handleLogOutNavigation(should: Boolean?) {
        if (should == true) navigateToMain()
    }

    private fun handleEmailVerified(verified: Boolean?) {
        if (verified == true) showVerifiedScreen(true)
    }

    private fun updateResendButton(time: Int) {
        // A remaining time such as 30 disables the resend text and tints it grey. Zero or a
        // negative value re-enables it with the primary color.
        if (time > 0) {
            binding.titleText.isEnabled = false
            binding.titleText.backgroundTintList = requireContext().getColorStateListFromRes(R.color.colorGrey)
        } else {
            binding.titleText.isEnabled = true
            binding.titleText.backgroundTintList = requireContext().getColorStateListFromRes(R.color.colorPrimary)
        }
    }

    private fun navigateToMain() {
        // The main activity is told to skip its animation, and finishAffinity clears this task's
        // stack beneath it.
        startActivity(Intent(hostActivity, MainActivity::class.java).putExtra("extra_skip_animation", true))
        hostActivity?.finishAffinity()
    }

    private fun bindLoggedEmail(email: String?) {
        // The email, which may be null, is inserted into the format resource as given.
        val emailText = getString(R.string.format_email_verification, email)
        binding.textFourth.text = emailText
    }

    fun setActionButton(visible: Boolean, text: String, listener: View.OnClickListener?) {
        // Hiding the button also clears its listener, so no tap handler stays attached to a hidden
        // button.
        if (visible) {
            binding.includedFooter.actionButton.visibility = View.VISIBLE
            binding.includedFooter.actionButton.text = text
            binding.includedFooter.actionButton.setOnClickListener(listener)
        } else {
            binding.includedFooter.actionButton.visibility = View.GONE
            binding.includedFooter.actionButton.setOnClickListener(null)
        }
    }

    fun setCloseButtonVisible(visible: Boolean) {
        if (visible) {
            binding.includedFooter.closeButton.visibility = View.VISIBLE
            binding.includedFooter.closeButton.setOnClickListener { onBackClicked(it) }
        } else {
            binding.includedFooter.closeButton.visibility = View.GONE
            binding.includedFooter.closeButton.setOnClickListener(null)
        }
    }

    override fun setupViews() {
        // The close button is hidden, so the footer offers only the check-status action.
        setCloseButtonVisible(false)
        setActionButton(true, getString(R.string.action_check_status_label)) { onRefreshClick(it) }
        binding.titleText.setOnClickListener { onResendClick(it) }
        binding.textFirst.setOnClickListener { onEditEmailClick(it) }
        binding.textThird.setOnClickListener { onLogoutClick(it) }
    }

    private fun onRefreshClick(view: View) {
        viewModel.onRefreshClicked()
    }

    private fun onResendClick(view: View) {
        viewModel.resendEmail()
    }

    private fun onEditEmailClick(view: View) {
        showInputDialog()
    }

    private fun onLogoutClick(it: View) {
        confirmLogout()
    }

    override fun observeViewModel() {
        // These use the fragment itself as lifecycle owner, so the subscriptions follow the
        // fragment's lifetime rather than its view's.
        viewModel.loggedEmail.observe(this) { bindLoggedEmail(it) }
        viewModel.emailVerifiedEvent.observe(this) { handleEmailVerifiedNavigation(it) }
        viewModel.logOutEvent.observe(this) { handleLogOutNavigation(it) }
        viewModel.resendTimerEvent.observe(this) { updateResendButton(it) }
        viewModel.emailChangedEvent.observe(this) { dismissInputDialog(it) }
        viewModel.openIntroVideoEvent.observe(this) { handleEmailVerified(it) }
    }

    override fun onInputConfirmed(requestCode: Int, input: String) {
        // Input from any other request code is ignored.
        when (requestCode) {
            2 -> viewModel.editEmail(input)
        }
    }

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?) =
        SlidingGuidelineBinding.inflate(inflater, parent, false)

    override fun onResume() {
        super.onResume()
        // Called on every resume, including returns from the mail app or other screens, after the
        // base class has handled the resume.
        viewModel.viewResumed()
    }

    override fun createViewModel() = ViewModelProvider(this).get(EmailVerificationViewModel::class.java)
}
