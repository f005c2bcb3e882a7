/*
 * Entry screen that wires its buttons to Google sign-in, a login screen and a skip action, and
 * routes SplashViewModel events to navigation or error dialogs. onContinueClick calls the
 * inherited startSignIn, and results come back through onSignInSuccess, which hands the account to
 * the view model, or onSignInError. The view model's user and event LiveData then lead to
 * navigateToDashboard, navigateToWelcome or showDialog. setupViews also registers an in-app
 * message click listener and keeps it in a field, so that onDestroyView can unregister it.
 */
package app.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.ResultsPanelBinding
import com.galnenix.R
import com.galnenix.utils.AppUtils
import com.galnenix.utils.ApplicationGlobal
import com.galnenix.viewmodels.SplashViewModel
import com.galnenix.views.activities.BaseActivity
import com.galnenix.views.activities.DashboardActivity
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.firebase.auth.FirebaseUser
import com.onesignal.OneSignal
import com.onesignal.inAppMessages.IInAppMessageClickEvent
import com.onesignal.inAppMessages.IInAppMessageClickListener
import org.json.JSONObject
import java.util.Locale

class SplashFragment2 : BaseSignInFragment<SplashViewModel, ResultsPanelBinding>(){

    private var inAppClickListener: IInAppMessageClickListener? = null

    /**
     * The fragment itself is the lifecycle owner here, not its view lifecycle, so these observers
     * last until the fragment is destroyed.
     */
    override fun observeViewModel() {
        with(viewModel) {
            mUser.observe(this@SplashFragment2, ::handleUserChanged)
            openIntroVideoEvent.observe(this@SplashFragment2, ::handleIntroVideoEvent)
            signInError.observe(this@SplashFragment2, ::handleSignInErrorEvent)
            openHomeScreenEvent.observe(this@SplashFragment2, ::handleOpenHomeEvent)
        }
    }

    private fun handleIntroVideoEvent(showIntro : Boolean){
        if(showIntro){
            navigateToWelcome()
        }
    }

    private fun handleOpenHomeEvent(showHomeScreen : Boolean){
        if(showHomeScreen){
            navigateToDashboard()
        }
    }

    private fun handleSignInErrorEvent(message : String){
        if(message.isNotEmpty()){
            showDialog(getString(R.string.str_error), message)
        }
    }

    /**
     * Any non-null user sends the screen to the dashboard, including one that LiveData delivers as
     * its current value when observation starts.
     */
    private fun handleUserChanged(user : FirebaseUser?){
        if(user!=null)
            navigateToDashboard()
    }

    /**
     * finishAffinity closes this activity and those below it in the task, so pressing back from
     * the dashboard does not return here.
     */
    private fun navigateToDashboard(){
        startActivity(Intent(activity, DashboardActivity::class.java))
        activity?.finishAffinity()
    }

    /**
     * The two argument flags default to false when missing, and the middle argument is always
     * true. The fragment replaces root_container with no enter animation and no back-stack entry.
     */
    private fun navigateToWelcome(){
        (activity as? BaseActivity)?.doFragmentTransaction(fragment = IntroFragment.newInstance(
            arguments?.getBoolean("extra_skip_animation", false) == true,
            true,
            arguments?.getBoolean("extra_from_logout", false)==true),containerId = R.id.root_container,
            enterAnim = 0,
            add = false,
            addToBackStack = false)
    }

    /**
     * Opens LoginFragment in root_container with slide animations and leaves add and back-stack
     * handling to doFragmentTransaction's defaults.
     */
    private fun navigateToIntro(){
        (activity as? BaseActivity)?.doFragmentTransaction(fragment = LoginFragment(),containerId = R.id.root_container,
            enterAnim = R.anim.slide_in_left,
            popEnterAnim = R.anim.slide_in_right)
    }

    override fun setupViews() {
        AppUtils.linkTermsAndPrivacy(hostActivity, binding.footerText)
        binding.secondaryButton.setOnClickListener(::onContinueClick)
        binding.primaryButton.setOnClickListener(::onGetStartedClick)
        listOf(binding.footerText).forEach { it.setOnClickListener(::onSkipButtonClick) }
        // sortMode is parsed as a JSON object, and JSONObject throws JSONException if it is not
        // one. The "en" and "es" keys are used for those device languages and fall back to "skip"
        // when the key is missing. Every other language gets "Skip for now".
        binding.footerText.text = JSONObject(ApplicationGlobal.sortMode).let{
            when (Locale.getDefault().language) {
                "en" -> it.optString("en", "skip")
                "es" -> it.optString("es", "skip")
                else -> "Skip for now"
            }
        }
        OneSignal.InAppMessages.addClickListener(object : IInAppMessageClickListener {
            override fun onClick(event: IInAppMessageClickEvent) {
                // Only the "mail" action has an effect, which is to open the email chooser.
                if (event.result.actionId == "mail") {
                    onSupportEmailClick()
                } else if (event.result.actionId == "ok") {

                }
            }

        }.also { inAppClickListener = it })


    }

    override fun onDestroyView() {
        // The listener lives on the global OneSignal object, not on the view. Without this
        // removal, every recreated view would add another listener, and clicks could reach a
        // fragment whose view is gone.
        inAppClickListener?.let { OneSignal.InAppMessages.removeClickListener(it) }
        inAppClickListener = null
        super.onDestroyView()
    }

    private fun onSkipButtonClick(view : View){
        viewModel.onSkipClick()
    }

    private fun onGetStartedClick(view : View){
        navigateToIntro()
    }

    private fun onContinueClick(view : View){
        startSignIn()
    }

    private fun onSupportEmailClick() {
        // ACTION_SEND with the message/rfc822 type limits the chooser to apps that handle email
        // messages.
        val emailIntent = Intent(Intent.ACTION_SEND)
        emailIntent.type = "message/rfc822"
        emailIntent.putExtra(
            Intent.EXTRA_EMAIL,
            arrayOf<String>("support@company.example")
        )
        try {
            startActivity(
                Intent.createChooser(
                    emailIntent,
                    "Send mail..."
                )
            )
        } catch (ex: ActivityNotFoundException) {
            // When no app can handle the intent, the failure is only logged and the user sees
            // nothing.
            Log.e("error", ex.toString())
        }


    }

    override fun onSignInSuccess(account: GoogleSignInAccount) {
        // The account only goes to the view model, and nothing navigates here directly.
        viewModel.handleGoogleSignin(account)
    }

    override fun onSignInError(errorMessage: String) {
        showDialog(getString(R.string.str_error), errorMessage)
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ResultsPanelBinding {
        // attachToParent is false because the fragment manager adds the returned root itself.
        return ResultsPanelBinding.inflate(inflater,container, false)
    }

    override fun createViewModel(): SplashViewModel {
        // The view model is scoped to this fragment, so it survives configuration changes and is
        // shared by every createViewModel call on the same instance.
        return ViewModelProvider(this).get(SplashViewModel::class.java)
    }
}
