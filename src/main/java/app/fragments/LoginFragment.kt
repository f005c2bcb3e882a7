/*
 * Runs the log-in screen on a form layout it shares with sign-up, hiding the fields that only
 * sign-up uses. setupViews wires the login, forgot-password, skip and "don't have account"
 * controls. Logging in passes email and password to the view model. observeViewModel routes the
 * outcome: true goes to the dashboard, false to email verification, and a non-empty error goes to
 * a dialog. The forgot-password flow opens an input dialog of type 1. Its confirmed text returns
 * through onInputConfirmed to handleForgotPassword, and a later success closes that dialog.
 */
package app.fragments

import android.content.Intent
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.dialog.InputDialogFragment
import app.listeners.InputDialogListener
import app.ui.binding.FormBinding
import com.galnenix.R
import com.galnenix.viewmodels.LoginViewModel
import com.galnenix.views.activities.DashboardActivity
import com.galnenix.views.activities.EmailVerificationActivity

class LoginFragment :
    BaseFragment<LoginViewModel, FormBinding>(),
    InputDialogListener {
    /**
     * Holds the forgot-password input dialog so a success can close it; it stays null until the
     * dialog is first shown.
     */
    private var loadingDialog: InputDialogFragment? = null

    override fun setupViews() {
        setSkipButton(true)
        // The action button offers the switch to sign-up, with the button itself passed through as
        // the clicked view.
        setActionButton(
            true,
            getString(R.string.dont_have_account),
        ) { openBottomSheet(it) }
        binding.labelView.setOnClickListener(::onLoginClicked)
        binding.footerView.setOnClickListener(::onForgotClicked)
        // The form is shared with sign-up: log-in shows only its own fields and links.
        listOf(binding.titleView, binding.nameInput, binding.phoneInput, binding.codeInput).forEach { it.visibility = View.GONE }
        binding.footerView.setText(R.string.form_forgot_password)
    }

    override fun observeViewModel() {
        // These observers use the fragment itself as lifecycle owner, not its view lifecycle.
        viewModel.loginSuccessVerified.observe(this@LoginFragment) { success ->
            handleLoginSuccess(
                success,
            )
        }
        viewModel.signInError.observe(this@LoginFragment) { error ->
            showError(error)
        }
        viewModel.forgotPasswordSuccess.observe(this@LoginFragment) { success ->
            handleForgotPasswordSuccess(
                success,
            )
        }
    }

    /**
     * Any dialog id other than 1 is ignored.
     */
    override fun onInputConfirmed(
        dialogId: Int,
        input: String,
    ) {
        when (dialogId) {
            // 1 identifies the forgot-password input dialog
            1 -> viewModel.handleForgotPassword(input)
        }
    }

    private fun openBottomSheet(view: View) {
        // Replaces (add = false) the host's content container with the sign-up form, sliding it
        // down over this screen.
        hostActivity?.doFragmentTransaction(
            containerId = R.id.content,
            fragment = SignupFragment(),
            enterAnim = R.anim.anim_slide_down,
            exitAnim = R.anim.anim_no_slide,
            add = false,
        )
    }

    private fun onSkipClicked(view: View?) = navigateUp()

    private fun onLoginClicked(view: View) {
        // The raw field text is sent as typed; this fragment does no trimming or validation.
        viewModel.handleLogin(
            binding.emailInput.text.toString(),
            binding.passwordInput.text.toString(),
        )
    }

    private fun navigateToDashboard() {
        val intent = Intent(context, DashboardActivity::class.java)
        // CLEAR_TASK together with NEW_TASK starts the dashboard in a fresh task with earlier
        // activities removed, so back cannot return to log-in.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        requireActivity().startActivity(intent)
    }

    private fun navigateToEmailVerification() {
        startActivity(
            Intent(
                requireContext(),
                EmailVerificationActivity::class.java,
            ).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK),
        )
        // Closes the host activity and those below it with the same affinity, on top of the
        // CLEAR_TASK flag on the intent.
        hostActivity?.finishAffinity()
    }

    private fun handleLoginSuccess(success: Boolean) {
        if (success) {
            navigateToDashboard()
        } else {
            navigateToEmailVerification()
        }
    }

    private fun showError(message: String) {
        // An empty message shows no dialog, so posting "" to signInError is silent.
        message.takeIf { it.isNotEmpty() }?.let {
            showDialog(
                title = getString(R.string.login_error_title),
                message = it,
            )
        }
    }

    private fun onForgotClicked(view: View) = showForgotPasswordDialog()

    private fun handleForgotPasswordSuccess(success: Boolean) {
        // A false value leaves the input dialog open.
        if (success) {
            dismissLoading()
        }
    }

    private fun showForgotPasswordDialog() {
        // Each tap builds a new dialog and replaces the held reference; dismissLoading only closes
        // the latest one.
        loadingDialog =
            InputDialogFragment.newInstance(
                type = 1,
                title = getString(R.string.text_enter_email_title),
                description = getString(R.string.text_email_desc),
                positiveButtonText = getString(R.string.text_apply),
                inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
            )
        loadingDialog?.setTargetFragment(this, 1)
        loadingDialog?.show(parentFragmentManager, "")
    }

    private fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    override fun createBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?,
    ): FormBinding = FormBinding.inflate(inflater, parent, false)

    override fun createViewModel(): LoginViewModel =
        ViewModelProvider(this)[LoginViewModel::class.java]

    /**
     * When show is false the label is ignored, and the listener is cleared along with hiding the
     * button.
     */
    fun setActionButton(
        show: Boolean,
        label: String,
        listener: View.OnClickListener?,
    ) {
        when (show) {
            true -> {
                binding.includedBinding.actionButton.visibility = View.VISIBLE
                binding.includedBinding.actionButton.text = label
                binding.includedBinding.actionButton.setOnClickListener(listener)
            }
            false -> {
                binding.includedBinding.actionButton.visibility = View.GONE
                binding.includedBinding.actionButton.setOnClickListener(null)
            }
        }
    }

    /**
     * Showing the button always binds it to onSkipClicked, which navigates up; hiding it removes
     * the listener.
     */
    fun setSkipButton(show: Boolean) {
        when (show) {
            true -> {
                binding.includedBinding.skipButton.visibility = View.VISIBLE
                binding.includedBinding.skipButton.setOnClickListener { onSkipClicked(it) }
            }
            false -> {
                binding.includedBinding.skipButton.visibility = View.GONE
                binding.includedBinding.skipButton.setOnClickListener(null)
            }
        }
    }
}
