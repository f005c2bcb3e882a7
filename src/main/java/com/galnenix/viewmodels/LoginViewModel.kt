/*
 * Checks the email and password input, then runs sign-in and password reset through the
 * AuthManager singleton and turns each callback into LiveData events for the screen. Login runs in
 * two stages. A successful sign-in is checked for a verified email, and an unverified or missing
 * user is passed to sendVerificationEmail, which always ends by posting false to
 * loginSuccessVerified. Each asynchronous path turns isShowLoader on before its call and off in
 * every callback branch.
 */
package com.galnenix.viewmodels

import android.app.Application
import callbacks.AuthCallback
import com.galnenix.R
import com.galnenix.utils.AppPreferences
import com.galnenix.utils.AppUtils
import com.galnenix.utils.AuthManager
import app.ui.helpers.SingleLiveEvent

class LoginViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Carries the text passed to onFailure of signInWithEmail, while input problems at login go to
     * snackbarResId instead.
     */
    val signInError: SingleLiveEvent<String> = SingleLiveEvent()
    val forgotPasswordSuccess: SingleLiveEvent<Boolean> = SingleLiveEvent()
    private val mFirebaseAuthHelper: AuthManager by lazy { AuthManager.getInstance() }
    /**
     * True only for a signed-in user whose email is verified; false after a verification email was
     * attempted, whether it went out or not.
     */
    val loginSuccessVerified: SingleLiveEvent<Boolean> = SingleLiveEvent()
    val openIntroVideo: SingleLiveEvent<Boolean> = SingleLiveEvent()

    private val prefsManager: AppPreferences by lazy {
        AppPreferences.getInstance(application)
    }

    fun handleForgotPassword(email: String) {
        val cleanEmail = email.trim()
        if (cleanEmail.isEmpty()) {
            toastMessage.setValue("Email cannot be empty")
        } else if (!AppUtils.isValidEmail(cleanEmail)) {
            toastMessage.setValue("Please enter a valid email address")
        } else {
            isShowLoader.setValue(true)

            mFirebaseAuthHelper.sendPasswordResetEmail(cleanEmail,
                object : AuthCallback {
                    override fun onSuccess() {
                        isShowLoader.setValue(false)
                        snackbarResId.setValue(R.string.reset_password_reset_link_sent_msg)
                        forgotPasswordSuccess.setValue(true)
                    }

                    override fun onFailure(errorMessage: String) {
                        isShowLoader.setValue(false)
                        toastMessage.setValue(errorMessage)
                    }
                }
            )
        }
    }

    /**
     * The password is not trimmed, so a password of one space passes the emptiness check and is
     * sent as typed.
     */
    fun handleLogin(email: String, password: String) {
        val cleanEmail = email.trim()
        if (cleanEmail.isEmpty() || password.isEmpty()) {
            snackbarResId.setValue(R.string.empty_text_fields_error_msg)
        } else if (!AppUtils.isValidEmail(cleanEmail)) {
            snackbarResId.setValue(R.string.invalid_email_error_msg)
        } else {
            isShowLoader.setValue(true)

            mFirebaseAuthHelper.signInWithEmail(cleanEmail, password,
                object : AuthCallback {
                    override fun onSuccess() {
                        val user = mFirebaseAuthHelper.getCurrentUser()
                        // A null current user skips this block and falls through to
                        // sendVerificationEmail, just like an unverified one.
                        user?.let {
                            if (it.isEmailVerified) {
                                isShowLoader.setValue(false)
                                loginSuccessVerified.setValue(true)
                                // Leaves onSuccess early; without it a verified user would also be
                                // sent a verification email.
                                return
                            }
                        }

                        sendVerificationEmail()
                    }

                    override fun onFailure(errorMessage: String) {
                        isShowLoader.setValue(false)
                        signInError.setValue(errorMessage)
                    }
                }
            )
        }
    }

    private fun sendVerificationEmail() {
        isShowLoader.setValue(true)
        mFirebaseAuthHelper.sendVerificationEmail(object : AuthCallback {
            override fun onSuccess() {
                isShowLoader.setValue(false)
                // Both outcomes post false, so the observer learns the email is unverified but not
                // whether the new mail was sent.
                loginSuccessVerified.setValue(false)
            }

            override fun onFailure(errorMessage: String) {
                isShowLoader.setValue(false)
                loginSuccessVerified.setValue(false)
            }
        })
    }
}
