/*
 * Runs the sign-up screen on the same form layout that log-in uses, hiding the log-in button. The
 * title view starts sign-up by passing all five field values to the view model. observeViewModel
 * branches on the SignUpSuccess result: a new user sees the intro fragment in place, an already
 * verified user goes to the dashboard, and any other result goes to email verification. A
 * non-empty error message is shown in a dialog.
 */
package app.fragments

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.FormBinding
import com.galnenix.R
import com.galnenix.utils.AppUtils
import com.galnenix.viewmodels.SignupViewModel
import com.galnenix.viewmodels.SignupViewModel.SignUpSuccess
import com.galnenix.views.activities.BaseActivity
import com.galnenix.views.activities.DashboardActivity
import com.galnenix.views.activities.EmailVerificationActivity

class SignupFragment : BaseFragment<SignupViewModel, FormBinding>() {
    override fun setupViews() {
        AppUtils.linkTermsAndPrivacy(hostActivity, binding.footerView)
        setSkipButton(true)
        // On this screen the title view acts as the sign-up button.
        binding.titleView.setOnClickListener(::onSignupClicked)
        // The form is shared with log-in, whose button sign-up does not use.
        binding.labelView.visibility = View.GONE
    }

    override fun observeViewModel() {
        viewModel.signupSuccess.observe(this@SignupFragment) { success ->
            onSignupSuccess(
                success,
            )
        }
        viewModel.signupError.observe(this@SignupFragment) { showSignupError(it) }
    }

    private fun onSkipClicked(view: View?) = navigateUp()

    private fun onSignupClicked(view: View) {
        // Arguments go in this order: name, email, phone, password, code.
        viewModel.handleSignup(
            binding.nameInput.text.toString(),
            binding.emailInput.text.toString(),
            binding.phoneInput.text.toString(),
            binding.passwordInput.text.toString(),
            binding.codeInput.text.toString(),
        )
    }

    private fun onSignupSuccess(success: SignUpSuccess) {
        when (success) {
            SignUpSuccess.SIGN_UP_SUCCESS_NEW_USER -> showSuccessSheet(true)
            SignUpSuccess.SIGN_UP_SUCCESS_ALREADY_VERIFIED -> navigateToDashboard()
            else -> navigateToEmailVerification()
        }
    }

    private fun navigateToDashboard() {
        // No clear flags are set here; finishAffinity then closes the host activity and those
        // beneath it with the same affinity.
        startActivity(Intent(activity, DashboardActivity::class.java))
        activity?.finishAffinity()
    }

    /**
     * Forwards extra_skip_animation and extra_from_logout from this fragment's arguments, both
     * false if absent, with true as the second argument. An enterAnim of 0 passes no animation
     * resource, and the transaction is left off the back stack so back does not return to the
     * form.
     */
    private fun showSuccessSheet(withAnim: Boolean) {
        (activity as? BaseActivity)?.doFragmentTransaction(
            containerId = R.id.content,
            fragment =
                IntroFragment.newInstance(
                    arguments?.getBoolean("extra_skip_animation", false) ?: false,
                    true,
                    arguments?.getBoolean("extra_from_logout", false) ?: false,
                ),
            enterAnim = if (withAnim) R.anim.anim_slide_down else 0,
            addToBackStack = false,
        )
    }

    private fun navigateToEmailVerification() {
        // CLEAR_TASK is added as with log-in, and finishAffinity below closes the remaining
        // activities of this affinity.
        startActivity(
            Intent(
                requireContext(),
                EmailVerificationActivity::class.java,
            ).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK),
        )
        hostActivity?.finishAffinity()
    }

    private fun showSignupError(message: String) {
        // An empty error string is dropped and shows no dialog.
        message.takeIf { it.isNotEmpty() }?.let {
            showDialog(
                title = getString(R.string.signup_error_title),
                message = it,
            )
        }
    }

    override fun createBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?,
    ): FormBinding = FormBinding.inflate(inflater, parent, false)

    override fun createViewModel(): SignupViewModel =
        ViewModelProvider(this)[SignupViewModel::class.java]

    /**
     * When shown, the skip button navigates up; when hidden, its listener is removed as well.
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
