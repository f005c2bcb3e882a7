/*
 * Sign-in screen whose two buttons either start Google sign-in through the base class or slide in
 * a login fragment. A successful Google account is handed to the view model. The fragment then
 * reacts to three observed values: a non-null user or a true open-home event opens the dashboard,
 * and a non-empty error string shows a dialog.
 */
package app.fragments

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.ButtonGridBinding
import com.galnenix.R
import com.galnenix.utils.AppUtils
import com.galnenix.viewmodels.SplashViewModel
import com.galnenix.views.activities.BaseActivity
import com.galnenix.views.activities.DashboardActivity
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.firebase.auth.FirebaseUser

/**
 * Sign-in entry screen.
 *
 * Starts Google sign-in or opens the login screen, and moves on to the
 * dashboard once a user is signed in.
 */
class SplashFragment : BaseSignInFragment<SplashViewModel, ButtonGridBinding>() {

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ButtonGridBinding {
        return ButtonGridBinding.inflate(inflater, container, false)
    }

    override fun createViewModel(): SplashViewModel {
        // Scoped to this fragment rather than the activity, so its sign-in state is not shared
        // with other fragments.
        return ViewModelProvider(this)[SplashViewModel::class.java]
    }

    override fun setupViews() {
        AppUtils.linkTermsAndPrivacy(hostActivity, binding.footerView)
        binding.primaryButton.setOnClickListener(::onPrimaryButtonClicked)
        binding.secondaryButton.setOnClickListener(::onSecondaryButtonClicked)
    }

    override fun observeViewModel() {
        // These observers are bound to the fragment's own lifecycle rather than its view
        // lifecycle.
        viewModel.mUser.observe(this, ::handleUserSignedIn)
        viewModel.signInError.observe(this, ::onSignInErrorChanged)
        viewModel.openHomeScreenEvent.observe(this, ::onOpenHomeChanged)
    }

    private fun onPrimaryButtonClicked(view: View) {
        startSignIn()
    }

    private fun onSecondaryButtonClicked(view: View) {
        showConfirmDialog()
    }

    override fun onSignInSuccess(account: GoogleSignInAccount) {
        viewModel.handleGoogleSignin(account)
    }

    override fun onSignInError(errorMessage: String) {
        showDialog(getString(R.string.txt_connection_error), errorMessage)
    }

    private fun navigateToDashboard() {
        startActivity(Intent(activity, DashboardActivity::class.java))
        // finishAffinity closes this activity and those below it in the task, so Back does not
        // return to sign-in.
        activity?.finishAffinity()
    }

    /**
     * Replaces the fragment container with a LoginFragment, using enter and pop-exit animations.
     * Nothing happens if the activity is not a BaseActivity.
     */
    private fun showConfirmDialog() {
        (activity as? BaseActivity)?.doFragmentTransaction(
            containerId = R.id.fragment_container,
            fragment = LoginFragment(),
            enterAnim = R.animator.fragment_enter,
            popExitAnim = R.animator.fragment_pop_exit
        )
    }

    private fun handleUserSignedIn(user: FirebaseUser?) {
        user?.let {
            navigateToDashboard()
        }
    }

    private fun onSignInErrorChanged(it: String)
    {
        // An empty string means no error, so no dialog is shown.
        if (it.isNotEmpty()) {
            val message = it
            showDialog(getString(R.string.txt_connection_error), message)
        }
    }

    private fun onOpenHomeChanged(it: Boolean)
    {
        // A false value leaves the user on this screen.
        if (it) {
            navigateToDashboard()
        }
    }
}
