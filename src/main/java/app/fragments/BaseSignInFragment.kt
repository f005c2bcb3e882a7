/*
 * Base for fragments that run Google sign-in: startSignIn opens the Google sign-in screen, and
 * onActivityResult turns its reply into a call to onSignInSuccess or onSignInError, which
 * subclasses implement. The Google client and a Facebook CallbackManager are both built lazily on
 * first use, which has to come after the fragment is attached because the client is made from its
 * activity.
 */
package app.fragments

import com.galnenix.R
import com.galnenix.utils.AppUtils
import com.galnenix.viewmodels.BaseViewModel
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.facebook.CallbackManager
import android.content.Intent
import androidx.viewbinding.ViewBinding

abstract class BaseSignInFragment<BVM : BaseViewModel, VB : ViewBinding> : BaseFragment<BVM, VB>() {

    private val signInClient = lazy { createSignInClient() }
    private val callbackManager = lazy { createCallbackManager() }

    private val signInClientInstance: GoogleSignInClient by signInClient
    private val callbackManagerInstance: CallbackManager by callbackManager

    private fun createSignInClient(): GoogleSignInClient {
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
            .requestEmail().build()
        return GoogleSignIn.getClient(requireActivity(), options)
    }

    private fun createCallbackManager(): CallbackManager {
        return CallbackManager.Factory.create()
    }

    protected fun startSignIn() {
        val intent = signInClientInstance.signInIntent
        // Request code 100 ties this launch to the check in onActivityResult, so the two numbers
        // must stay equal.
        startActivityForResult(intent, 100)
    }

    abstract fun onSignInSuccess(account: GoogleSignInAccount)

    abstract fun onSignInError(message: String)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result, whatever its request code, is passed to the Facebook CallbackManager
        // before the Google check runs.
        callbackManagerInstance.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // getResult throws ApiException when the sign-in task failed, which sends control
                // to the catch below; other exception types are not caught here.
                val account = task.getResult(ApiException::class.java)
                onSignInSuccess(account)
                // Clears the client's signed-in state only after the account has been handed to
                // the subclass.
                signInClientInstance.signOut()
            } catch (e: ApiException) {
                e.printStackTrace()
                AppUtils.reportError(e)
                val message = getString(R.string.sign_in_failed)
                onSignInError(message)
            }
        }
    }
}
