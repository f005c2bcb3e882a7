/*
 * Validates a registration form one rule at a time and stops at the first failing rule with a
 * snackbar resource. Once the form passes, it registers through the AuthManager singleton. On
 * success it sets the display name, then either reports the user as already verified or sends a
 * verification mail. The result reaches the screen as a SignUpSuccess value, while registration
 * failures surface as raw text through signupError.
 */
package com.galnenix.viewmodels

import android.app.Application
import app.ui.helpers.SingleLiveEvent
import com.galnenix.R
import com.galnenix.utils.AppUtils
import com.galnenix.utils.AuthManager
import callbacks.AuthCallback

class SignupViewModel(application: Application): BaseViewModel(application) {

    val signupError = SingleLiveEvent<String>()
    val signupSuccess = SingleLiveEvent<SignUpSuccess>()
    private val mFirebaseAuthHelper by lazy { AuthManager.getInstance() }

    /**
     * Separates the post-registration outcomes so the screen can word its message for each case.
     */
    enum class SignUpSuccess { SIGN_UP_SUCCESS_VERIFICATION_SENT, SIGN_UP_SUCCESS_VERIFICATION_NOT_SENT, SIGN_UP_SUCCESS_ALREADY_VERIFIED, SIGN_UP_SUCCESS_NEW_USER }

    fun handleSignup(name: String, email: String, confirmEmail: String, password: String, confirmPassword: String) {

        val cleanName = name.trim()
        val cleanEmail = email.trim()
        val cleanConfirmEmail = confirmEmail.trim()

        // Checks run in a fixed order: empty fields, email format, email match, password rules,
        // password match. Only the first failure is shown, so a malformed email that also differs
        // from its confirmation reports invalid_email_error.
        if (cleanName.isEmpty() || cleanEmail.isEmpty() || cleanConfirmEmail.isEmpty() || password.isEmpty() || confirmPassword.isEmpty()) {
            snackbarResId.value = R.string.incomplete_form_error
            return
        }

        if (!AppUtils.isValidEmail(cleanEmail)) {
            snackbarResId.value = R.string.invalid_email_error
            return
        }

        if (cleanEmail != cleanConfirmEmail) {
            snackbarResId.value = R.string.email_mismatch_error
            return
        }

        // Strength is checked before the confirmation match, so a weak password reports its
        // requirements even when the two entries differ.
        if (!AppUtils.isValidPassword(password)) {
            snackbarResId.value = R.string.password_requirements
            return
        }

        if (password != confirmPassword) {
            snackbarResId.value = R.string.password_confirm_error
            return
        }

        isShowLoader.value = true
        mFirebaseAuthHelper.registerWithEmail(cleanEmail, password, object : AuthCallback {
            override fun onFailure(errorMessage: String) {
                isShowLoader.value = false
                signupError.value = errorMessage
            }

            override fun onSuccess() {
                // The name is set with no callback passed, and the flow below continues straight
                // after this call.
                mFirebaseAuthHelper.updateDisplayName(cleanName)
                val user = mFirebaseAuthHelper.getCurrentUser()
                if (user?.isEmailVerified == true) {
                    isShowLoader.value = false
                    signupSuccess.value = SignUpSuccess.SIGN_UP_SUCCESS_ALREADY_VERIFIED
                } else {
                    // The loader stays on across this hop. sendVerificationEmail clears it in both
                    // of its branches.
                    sendVerificationEmail()
                }
            }
        })
    }

    private fun sendVerificationEmail() {
        isShowLoader.value = true
        mFirebaseAuthHelper.sendVerificationEmail(object : AuthCallback {
            override fun onFailure(errorMessage: String) {
                isShowLoader.value = false
                // A failed mail still ends the sign-up flow. Only the enum value tells the screen
                // that no mail went out.
                signupSuccess.value = SignUpSuccess.SIGN_UP_SUCCESS_VERIFICATION_NOT_SENT
            }

            override fun onSuccess() {
                isShowLoader.value = false
                signupSuccess.value = SignUpSuccess.SIGN_UP_SUCCESS_VERIFICATION_SENT
            }
        })
    }



}
