/*
 * Decides where the app goes after the loading screen. For a non-guest, navigation waits for both
 * the animation end and a user reload, which counts as finished even on failure. Whichever signal
 * arrives second calls moveNext, which reads the auth state and raises the matching destination
 * event.
 */
package com.galnenix.viewmodels

import android.app.Application
import app.ui.helpers.SingleLiveEvent
import com.galnenix.utils.AuthManager
import com.galnenix.utils.AuthManager.AuthState
import com.galnenix.utils.PermanentPrefs
import callbacks.AuthCallback

class LoadingViewModel(application: Application) : BaseViewModel(application) {
	val moveToSplash = SingleLiveEvent<Boolean>()
	val moveToWelcome = SingleLiveEvent<Boolean>()
	val moveToIntro = SingleLiveEvent<Boolean>()
	val moveToEmailVerification = SingleLiveEvent<Boolean>()
	val moveToHome = SingleLiveEvent<Boolean>()
	private var reloadUserFinished = false
	private var animationFinished = false

	// Navigation waits until both the animation and the user reload are done
	private fun canMoveNext(): Boolean {
		return animationFinished && reloadUserFinished
	}

	fun handleAnimationEnd() {
		animationFinished = true
		if (canMoveNext()) moveNext()
	}

	fun initialize(isGuest: Boolean?) {
		// A null isGuest takes the reload path, like false.
		if (isGuest == true) {
			moveNext()
			return
		}
		// Example: if the animation ends first, canMoveNext is false and nothing happens, and then
		// the reload callback sets this flag and navigates.
		reloadUserFinished = false
		AuthManager.getInstance().reloadUser(object : AuthCallback {
			override fun onSuccess() {
				reloadUserFinished = true
				if (canMoveNext()) moveNext()
			}

			override fun onFailure(errorMessage: String) {
				reloadUserFinished = true
				if (canMoveNext()) moveNext()
			}

		})
	}

	fun moveNext() {
		val authState = AuthManager.getInstance().getAuthState()
		when (authState) {
			AuthState.UNVERIFIED -> {
				moveToEmailVerification.value = true
			}

			AuthState.SIGNED_IN -> {
				PermanentPrefs.getInstance(getApplication())
					.setGuestLoggedIn(AuthManager.getInstance().getCurrentUser()?.isAnonymous == true)
				moveToHome.value = true
			}

			AuthState.LOGGED_OUT -> {
				moveToSplash.value = true
			}
		}
	}
}
