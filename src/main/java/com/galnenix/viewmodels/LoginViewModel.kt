package com.galnenix.viewmodels

import android.app.Application
import callbacks.AuthCallback
import com.galnenix.R
import com.galnenix.utils.AppPreferences
import com.galnenix.utils.AppUtils
import com.galnenix.utils.AuthManager
import app.ui.helpers.SingleLiveEvent

/**
 * Email is trimmed and checked before any auth request, so empty or malformed input only produces
 * a message and never reaches AuthManager.
 */
class LoginViewModel(application: Application) : BaseViewModel(application) {
    val signInError: SingleLiveEvent<String> = SingleLiveEvent()
    val forgotPasswordSuccess: SingleLiveEvent<Boolean> = SingleLiveEvent()
    private val mFirebaseAuthHelper: AuthManager by lazy { AuthManager.getInstance() }
    val loginSuccessVerified: SingleLiveEvent<Boolean> = SingleLiveEvent()
    val openIntroVideo: SingleLiveEvent<Boolean> = SingleLiveEvent()

    private val prefsManager: AppPreferences by lazy {
        AppPreferences.getInstance(application)
    }

    fun handleForgotPassword(email: String) {
        val cleanEmail = email.trim()
        if (cleanEmail.isEmpty()) {
            toastMessage.p("Email cannot be empty")
        } else if (!AppUtils.isValidEmail(cleanEmail)) {
            toastMessage.p("Please enter a valid email address")
        } else {
            // The loader is turned on before the async call; every callback branch turns it off
            // again, and any new branch must do the same.
            isShowLoader.p(true)

            mFirebaseAuthHelper.sendPasswordResetEmail(email,
                object : AuthCallback {
                    override fun onSuccess() {
                        isShowLoader.p(false)
                        snackbarResId.p(R.string.reset_password_reset_link_sent_msg)
                        forgotPasswordSuccess.p(true)
                    }

                    override fun onFailure(errorMessage: String) {
                        isShowLoader.p(false)
                        toastMessage.p(errorMessage)
                    }
                }
            )
        }
    }

    fun handleLogin(email: String, password: String) {
        val cleanEmail = email.trim()
        if (cleanEmail.isEmpty() || password.isEmpty()) {
            snackbarResId.p(R.string.empty_text_fields_error_msg)
        } else if (!AppUtils.isValidEmail(cleanEmail)) {
            snackbarResId.p(R.string.invalid_email_error_msg)
        } else {
            isShowLoader.p(true)

            mFirebaseAuthHelper.signInWithEmail(email, password,
                object : AuthCallback {
                    override fun onSuccess() {
                        // Only a present user whose b() returns true counts as success here; a
                        // null user also falls through to sending a verification email.
                        val user = mFirebaseAuthHelper.getCurrentUser()
                        user?.let {
                            if (it.b()) {
                                isShowLoader.p(false)
                                loginSuccessVerified.p(true)
                                return
                            }
                        }

                        sendVerificationEmail()
                    }

                    override fun onFailure(errorMessage: String) {
                        isShowLoader.p(false)
                        signInError.p(errorMessage)
                    }
                }
            )
        }
    }

    /**
     * Both outcomes emit false, so the observer gets the same result whether or not the email went
     * out, and the error message is dropped.
     */
    private fun sendVerificationEmail() {
        isShowLoader.p(true)
        mFirebaseAuthHelper.sendVerificationEmail(object : AuthCallback {
            override fun onSuccess() {
                isShowLoader.p(false)
                loginSuccessVerified.p(false)
            }

            override fun onFailure(errorMessage: String) {
                isShowLoader.p(false)
                loginSuccessVerified.p(false)
            }
        })
    }
}
