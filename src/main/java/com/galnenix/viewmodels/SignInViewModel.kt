/*
 * Validates sign-in and password-reset input, then passes it to the AuthManager singleton. Each
 * asynchronous AuthCallback result is turned into loader, toast, snackbar or one-shot event
 * updates for the observing screen. Login is a two-stage chain: after a successful sign-in, the
 * current user's verification flag is checked. If the user is unverified, a verification mail is
 * sent before loginSuccessVerified reports false. Each request turns the loader on before its
 * call, and every callback branch that ends a flow turns it off.
 */
package com.galnenix.viewmodels

import android.app.Application
import app.ui.helpers.SingleLiveEvent
import com.galnenix.R
import com.galnenix.utils.AppUtils
import com.galnenix.utils.AuthManager
import com.galnenix.utils.PreferenceStore
import callbacks.AuthCallback

class SignInViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Carries the raw error text from a failed sign-in, unlike validation errors, which go out as
     * snackbar resource ids.
     */
    val signInError = SingleLiveEvent<String>()
    val forgotPasswordSuccess = SingleLiveEvent<Boolean>()
    private val mFirebaseAuthHelper by lazy { AuthManager.getInstance() }
    /**
     * True when sign-in succeeded with a verified email. False after an unverified sign-in,
     * whether or not the verification mail went out.
     */
    val loginSuccessVerified = SingleLiveEvent<Boolean>()
    val openIntroVideo = SingleLiveEvent<Boolean>()

    // PreferenceStore instance
    private val prefsManager by lazy { PreferenceStore.getInstance(application) }

    // Handle forgot password action
    fun handleForgotPassword(email: String) {
        // Surrounding whitespace is stripped before both the empty check and the request, so an
        // input of only spaces counts as empty.
        val cleanEmail = email.trim()

        // Validation
        if (cleanEmail.isEmpty()) {
            toastMessage.value = "Email cannot be empty"
            return
        }
        if (!AppUtils.isValidEmail(cleanEmail)) {
            toastMessage.value = "Please enter a valid email address"
            return

        }

        // Proceed if validation passes
        isShowLoader.value = true
        // The result arrives later through the callback. Until then the loader stays on, and each
        // branch clears it before publishing its outcome.
        mFirebaseAuthHelper.sendPasswordResetEmail(cleanEmail, object : AuthCallback {
            override fun onFailure(errorMessage: String) {
                isShowLoader.value = false
                toastMessage.value = errorMessage
            }

            override fun onSuccess() {
                isShowLoader.value = false
                // Email sent successfully
                snackbarResId.value = R.string.account_not_yet_verified
                // Success publishes both a snackbar resource and this one-shot flag, so the screen
                // can show a message and react to the sent mail separately.
                forgotPasswordSuccess.value = true
            }
        })
    }

    // Handle login action
    fun handleLogin(email: String, password: String) {
        // Only the email is trimmed. The password is checked and sent exactly as typed, so a
        // password of spaces passes the empty check.
        val cleanEmail = email.trim()

        // Validation
        if (cleanEmail.isEmpty() || password.isEmpty()) {
            // Validation failures here report through resource ids rather than toast text, unlike
            // handleForgotPassword.
            snackbarResId.value = R.string.empty_error
            return
        }

        if (!AppUtils.isValidEmail(cleanEmail)) {
            snackbarResId.value = R.string.invalid_email_error
            return
        }

        // Proceed with sign-in if validation passes
        isShowLoader.value = true
        mFirebaseAuthHelper.signInWithEmail(cleanEmail, password, object : AuthCallback {
            override fun onFailure(errorMessage: String) {
                isShowLoader.value = false
                signInError.value = errorMessage
            }

            override fun onSuccess() {
                val user = mFirebaseAuthHelper.getCurrentUser()
                // Comparing with true makes a null current user take the unverified branch, the
                // same as a user whose flag is false.
                if (user?.isEmailVerified == true) {
                    isShowLoader.value = false
                    loginSuccessVerified.value = true
                } else {
                    // The loader is left on across this hop. sendVerificationEmail sets it again
                    // and clears it when its own callback returns.
                    sendVerificationEmail()
                }
            }
        })
    }

    // Send email verification
    private fun sendVerificationEmail() {
        isShowLoader.value = true
        mFirebaseAuthHelper.sendVerificationEmail(object : AuthCallback {
            override fun onFailure(errorMessage: String) {
                isShowLoader.value = false
                // Both outcomes publish false, so the screen sees an unverified login whether or
                // not the mail was sent. The failure message is not passed on.
                loginSuccessVerified.value = false
            }

            override fun onSuccess() {
                isShowLoader.value = false
                loginSuccessVerified.value = false
            }
        })
    }

}
