package com.galnenix.viewmodels

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.ui.helpers.SingleLiveEvent
import com.galnenix.utils.AuthManager
import com.galnenix.utils.PermanentPrefs
import com.galnenix.utils.PreferenceStore
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.firebase.auth.FirebaseUser
import callbacks.AuthCallback

/**
 * This ViewModel is the callback for Facebook, Google and anonymous sign-in, so all three share
 * onSuccess and onFailure.
 */
class SplashViewModel(application: Application) : BaseViewModel(application), AuthCallback {

    // Lazy initialization of the auth helper
    private val mFirebaseAuthHelper by lazy { AuthManager.getInstance() }

    // Live data for the signed-in user
    val mUser = MutableLiveData<FirebaseUser?>()

    // Live event for sign-in errors
    val signInError = SingleLiveEvent<String>()

    // Live events for navigation and permissions
    val openIntroVideoEvent = SingleLiveEvent<Boolean>()
    val openHomeScreenEvent = SingleLiveEvent<Boolean>()
    val initialPermissionEvent = SingleLiveEvent<Boolean>()
    val askLocationPermissionEvent = SingleLiveEvent<Boolean>()
    val locationPermissionEvent = SingleLiveEvent<Boolean>()

    // PreferenceStore instance
    private val prefsManager by lazy { PreferenceStore.getInstance(application) }


    // Method to handle Facebook sign-in
    fun handleFacebookSignin(token: String) {
        isShowLoader.value = true
        mFirebaseAuthHelper.signInWithToken(token, this)
    }

    // Method to handle Google sign-in
    fun handleGoogleSignin(account: GoogleSignInAccount) {
        isShowLoader.value = true
        mFirebaseAuthHelper.signInWithGoogle(account, this)
    }

    // Callback for authentication success
    override fun onSuccess() {
        isShowLoader.value = false
        // mUser may be set to null when the auth helper has no current user.
        mUser.value = mFirebaseAuthHelper.getCurrentUser()
        // With no current user, isGuestLoggedIn is set to false.
        PermanentPrefs.getInstance(getApplication()).setGuestLoggedIn(mFirebaseAuthHelper.getCurrentUser()?.isAnonymous?:false)
    }

    // Callback for authentication failure
    override fun onFailure(errorMessage: String) {
        isShowLoader.value = false
        signInError.value = errorMessage
    }

    // Method for anonymous (skip) sign-in
    fun onSkipClick() {
        // No loader is shown for anonymous sign-in, but the shared callbacks still set it to
        // false.
        mFirebaseAuthHelper.signInAnonymously(this)
    }

    // Method to trigger initial permission request
    fun askForInitialPermission() {
        initialPermissionEvent.value = true
    }

    // Method to trigger location permission request
    fun askForLocationPermission() {
        askLocationPermissionEvent.value = true
    }

    // Method to handle location permission checking
    fun checkLocationPermission() {
        locationPermissionEvent.value = true
    }

}
