/*
 * Drives a screen where a signed-in user waits for email verification. From construction it polls:
 * a background coroutine waits 3 seconds, switches to the main thread, reloads the user through
 * AuthManager and turns the resulting auth state into verified or logged-out events, and each
 * reload callback asks for another round. Sending the verification email starts a 60-second
 * countdown published through resendTimerEvent, and a successful email change triggers a resend.
 * onCleared sets a flag and cancels both coroutines.
 */
package com.galnenix.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.ui.helpers.SingleLiveEvent
import com.galnenix.R
import com.galnenix.utils.AppPreferences
import com.galnenix.utils.AuthManager
import callbacks.AuthCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EmailVerificationViewModel(application: Application) : BaseViewModel(application) {

    val loggedEmail: LiveData<String?>
        get() {
            return _loggedEmail
        }

    private var refreshJob: Job? = null
    private var timerJob: Job? = null
    /**
     * Set once in onCleared; refreshUserPolling checks it so callbacks that arrive after
     * cancellation start no new polling round.
     */
    private var cleared = false

    companion object {
        /**
         * Seconds the resend countdown starts from; startClock lowers it by one each second down
         * to 0.
         */
        private const val TIMER_DURATION_IN_SECONDS = 60
    }

    private val mFirebaseAuthHelper : AuthManager by lazy {
        AuthManager.getInstance()
    }

    private val prefsManager: AppPreferences by lazy {
        AppPreferences.getInstance(application)
    }

    fun editEmail(email: String) {
        isShowLoader().value = true
        mFirebaseAuthHelper.updateEmail(email, object : AuthCallback {
            override fun onFailure(errorMessage: String) {
                isShowLoader().value = false
                snackbarMessage.value = errorMessage
            }

            override fun onSuccess() {
                isShowLoader().value = false
                snackbarResId.value = R.string.message_email_change

                // Refresh logged email
                _loggedEmail.value = mFirebaseAuthHelper.getEmail() ?: ""

                // Notify listeners
                _emailChangedEvent.value = true

                // After updating the email, we must resend the verification email
                resendEmail()
            }
        })
    }

    val emailChangedEvent: LiveData<Boolean>
        get() = _emailChangedEvent

    val emailVerifiedEvent: LiveData<Boolean>
        get() = _emailVerifiedEvent

    val logOutEvent: LiveData<Boolean>
        get() = _logOutEvent

    val openIntroVideoEvent: LiveData<Boolean>
        get() = openIntroVideo

    /**
     * Seeded with the email known at construction; editEmail replaces it, falling back to an empty
     * string when none is returned.
     */
    private val _loggedEmail = MutableLiveData<String?>(mFirebaseAuthHelper.getEmail())
    private val _emailVerifiedEvent = SingleLiveEvent<Boolean>()
    private val openIntroVideo = SingleLiveEvent<Boolean>()
    private val _emailChangedEvent = SingleLiveEvent<Boolean>()
    private val _logOutEvent = SingleLiveEvent<Boolean>()

    val resendTimerEvent: LiveData<Int>
        get() {
            return secondCounter
        }
    private val secondCounter = MutableLiveData<Int>()

    /**
     * Runs after the fields above are initialized, so refreshUserPolling sees refreshJob as null
     * and cleared as false and launches the first round.
     */
    init {
        refreshUserPolling()
    }

    // region Firebase related methods
    private fun checkFirebaseState() {
        // UNVERIFIED emits nothing, so the screen stays as it is and polling keeps going; only the
        // other two states emit an event.
        when (AuthManager.getInstance().getAuthState()) {
            AuthManager.AuthState.SIGNED_IN -> _emailVerifiedEvent.value = true
            AuthManager.AuthState.UNVERIFIED -> { /* no-op */
            }
            AuthManager.AuthState.LOGGED_OUT -> _logOutEvent.value = true
        }
    }

    /**
     * Reloads the user on demand, e.g. when the refresh button is clicked or the view resumes,
     * and checks the resulting auth state.
     */
    private fun refreshUser() {
        isShowLoader().value = true
        mFirebaseAuthHelper.reloadUser(object : AuthCallback {
            override fun onFailure(errorMessage: String) {
                isShowLoader().value = false
                snackbarMessage.value = errorMessage
            }

            override fun onSuccess() {
                isShowLoader().value = false
                checkFirebaseState()
            }
        })
    }

    /**
     * Reloads the user after 3 seconds and checks if the user has been verified, then schedules
     * the next reload. Does nothing while a previous polling job is still active.
     */
    private fun refreshUserPolling() {
        if (cleared) {
            return
        }
        // Keeps to one polling job: while one is still waiting or reloading, a further call
        // returns without launching another.
        if (refreshJob != null) {
            if (refreshJob!!.isActive) {
                return
            }
        }
        refreshJob = CoroutineScope(Dispatchers.IO).launch {
            delay(3000)
            // reloadUser and its callbacks set LiveData values, so the call is made on the main
            // thread after the delay.
            withContext(Dispatchers.Main) {
                mFirebaseAuthHelper.reloadUser(object : AuthCallback {
                    override fun onFailure(errorMessage: String) {
                        // If call fails, retry until it works
                        refreshUserPolling()
                    }

                    override fun onSuccess() {
                        checkFirebaseState()
                        refreshUserPolling()
                    }
                })
            }
        }
    }
    // endregion

    // region timer related methods
    private fun startClock() {
        // Cancels any running countdown first so two loops never decrement the same counter.
        stopClock()
        // Set before the coroutine starts, so observers see 60 at once and the first decrement
        // comes a second later.
        secondCounter.value = TIMER_DURATION_IN_SECONDS
        timerJob = CoroutineScope(Dispatchers.IO).launch {
            delay(1000)
            while (true) {
                withContext(Dispatchers.Main) {
                    // Example: 60 becomes 59 after one second and 0 after sixty; a missing value
                    // counts as 0 and gives -1, which also stops the loop.
                    val seconds = (secondCounter.value ?: 0) - 1
                    secondCounter.value = seconds
                    /*
                     As soon as the stop condition is complete, stop the timer. Don't wait for the
                     one second delay
                    */
                    if (seconds <= 0) {
                        // Cancelling from inside the job lets this block finish; the next delay
                        // then throws the cancellation and ends the while loop.
                        stopClock()
                    }
                }
                delay(1000)
            }
        }
    }

    private fun stopClock() {
        if (timerJob != null && timerJob!!.isActive) {
            timerJob?.cancel()
        }
    }

    private fun stopRefreshPolling() {
        refreshJob?.cancel()
    }

    override fun onCleared() {
        super.onCleared()
        // Set before cancelling so a reload callback still in flight cannot start a new polling
        // round.
        cleared = true
        stopClock()
        stopRefreshPolling()
    }
    // endregion

    fun onLogOutClicked() {
        AuthManager.getInstance().signOut()
        _logOutEvent.value = true
    }

    fun onRefreshClicked() {
        refreshUser()
    }

    fun resendEmail() {
        isShowLoader().value = true
        mFirebaseAuthHelper.sendVerificationEmail(object : AuthCallback {
            override fun onFailure(errorMessage: String) {
                isShowLoader().value = false
                snackbarMessage.value = errorMessage
            }

            override fun onSuccess() {
                isShowLoader().value = false
                snackbarResId.value = R.string.message_email_sent
                // The countdown restarts only when sending succeeds; a failure leaves any running
                // countdown untouched.
                startClock()
            }
        })
    }

    private var firstResume: Boolean = true
    fun viewResumed() {
        // The first call only clears the flag and returns; every later call reloads the user with
        // the loader shown.
        if (firstResume) {
            firstResume = false
            return
        }
        refreshUser()
    }
}
