/*
 * Drives the intro screen's sign-in and permission prompts. Google and Facebook sign-in both show
 * the loader and pass the credential to AuthManager with this view model as the callback.
 * onSuccess or onFailure then hides the loader and publishes either the current user or the error
 * text. The permission methods only raise events for the screen to act on.
 */
package com.galnenix.viewmodels

import android.app.Application
import app.ui.helpers.SingleLiveEvent
import androidx.lifecycle.MutableLiveData
import com.galnenix.utils.AuthManager
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.firebase.auth.FirebaseUser
import callbacks.AuthCallback

class IntroViewModel(application: Application) : BaseViewModel(application), AuthCallback {
	val initialPermissionEvent = SingleLiveEvent<Boolean>()
	val askLocationPermissionEvent = SingleLiveEvent<Boolean>()
	val locationPermissionEvent = SingleLiveEvent<Boolean>()
	val signInError = SingleLiveEvent<String>()
	val mUser = MutableLiveData<FirebaseUser>()
	private val mFirebaseAuthHelper by lazy { AuthManager.getInstance() }

	fun handleGoogleSignin(account: GoogleSignInAccount) {
		isShowLoader.value = true
		mFirebaseAuthHelper.signInWithGoogle(account, this)
	}

	fun handleFacebookSignin(token: String) {
		isShowLoader.value = true
		mFirebaseAuthHelper.signInWithToken(token, this)
	}

	override fun onSuccess() {
		isShowLoader.value = false
		// The user is read back from AuthManager rather than passed in, so it is whatever the
		// manager holds when the callback fires.
		mUser.value = mFirebaseAuthHelper.getCurrentUser()
	}

	override fun onFailure(errorMessage: String) {
		isShowLoader.value = false
		signInError.value = errorMessage
	}

	fun checkLocationPermission() {
		locationPermissionEvent.value = true
	}

	fun askForLocationPermission() {
		askLocationPermissionEvent.value = true
	}

	fun askForInitialPermission() {
		initialPermissionEvent.value = true
	}
}
