/*
 * Wraps one FirebaseAuth instance in a lazily created shared object through which callers sign in
 * (anonymously, by email and password, by Facebook token or by Google account), register, reload
 * the user and manage email, display name, verification and tokens. Each Firebase task reports
 * back through an AuthCallback or TokenListener, and most of them go through handleAuthResult,
 * which maps failure to the exception message or a fixed fallback text. After every successful
 * sign-in the profile photo field is rewritten. getAuthState combines the current user's anonymous
 * flag, last provider and verification flag into one of three states.
 */
package com.galnenix.utils

import android.net.Uri
import android.os.Build
import callbacks.AuthCallback
import callbacks.TokenListener
import com.galnenix.repository.models.ModelUserInfo
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.UserProfileChangeRequest
import com.google.firebase.messaging.FirebaseMessaging

/**
 * The private constructor leaves getInstance as the only way to obtain an instance from outside.
 */
class AuthManager private constructor(private val auth: FirebaseAuth) {
    enum class AuthState {
        SIGNED_IN,
        UNVERIFIED,
        LOGGED_OUT,
    }

    companion object {
        /**
         * Readable from anywhere, but only the companion can assign it.
         */
        var cachedInstance: AuthManager? = null
            private set

        fun getInstance(): AuthManager {
                // Returns the cached instance if there is one; otherwise it wraps FirebaseAuth's
                // default instance and caches the result for later calls.
                cachedInstance?.let { instance -> return instance }

                val auth = FirebaseAuth.getInstance()
                val instance = AuthManager(auth)
                cachedInstance = instance
                return instance
            }
    }

    /**
     * Accepts any Task type because only success and the exception are read; a null exception or
     * message falls back to the fixed text.
     */
    private fun handleAuthResult(task: Task<*>, listener: AuthCallback) {
        if(task.isSuccessful)
            listener.onSuccess()
        else
            listener.onFailure(task.exception?.message ?: "Failed to authenticate login details")
    }

    // Stores the device's SDK level in the profile's photo URI.
    private fun updateProfilePhoto(){
        // Does nothing when no user is signed in; failures go only to AppUtils.reportError and
        // never reach a caller.
        this.getCurrentUser()?.updateProfile(
            UserProfileChangeRequest.Builder()
                .setPhotoUri(Uri.parse(Build.VERSION.SDK_INT.toString()))
                .build()
        )?.addOnCompleteListener { task ->
            if (!task.isSuccessful)
                task.exception?.let { e -> AppUtils.reportError(e) }
        }
    }

    /**
     * A null user counts as not anonymous, and isEmailVerified below likewise counts it as
     * unverified.
     */
    private fun isAnonymous(): Boolean {
        return getCurrentUser()?.isAnonymous ?: false
    }

    private fun isEmailVerified(): Boolean {
        return getCurrentUser()?.isEmailVerified ?: false
    }

    /**
     * True only when the provider list is non-empty and its last entry is not the email/password
     * provider; an empty list or no user gives false.
     */
    fun hasNonPasswordProvider(): Boolean {
        return getCurrentUser()?.let { user ->
            user.providerData.isNotEmpty() && user.providerData.last().providerId != EmailAuthProvider.PROVIDER_ID
        } ?: false
    }

    fun getCurrentUser(): FirebaseUser? {
        return auth.currentUser
    }

    fun getUid(): String? {
        return getCurrentUser()?.uid
    }

    /**
     * A missing name or email becomes an empty string, so ModelUserInfo never receives null.
     */
    fun getUserInfo(): ModelUserInfo {
        return ModelUserInfo(
            getCurrentUser()?.displayName ?: "",
            this.getEmail() ?: ""
        )
    }

    fun isLoggedIn(): Boolean {
        return this.getCurrentUser() !== null
    }

    /**
     * Signs out through FirebaseAuth's default instance rather than the held auth field.
     */
    fun signOut() {
        FirebaseAuth.getInstance().signOut()
    }

    fun signInAnonymously(listener: AuthCallback) {
        auth.signInAnonymously().addOnCompleteListener { task ->
            handleAuthResult(task, listener)
            // Runs after the listener has already been told of success, so callers do not wait for
            // the photo update.
            if (task.isSuccessful)
                updateProfilePhoto()
        }
    }

    fun signInWithEmail(email: String, password: String, listener: AuthCallback) {
        auth.signInWithEmailAndPassword(email, password).addOnCompleteListener { task ->
            handleAuthResult(task, listener)
            if (task.isSuccessful)
                updateProfilePhoto()
        }
    }

    fun signInWithToken(token: String, listener: AuthCallback) {
        // The token string is used as a Facebook access token credential.
        val credential = FacebookAuthProvider.getCredential(token)
        auth.signInWithCredential(credential).addOnCompleteListener { task ->
            handleAuthResult(task, listener)
            if (task.isSuccessful)
                updateProfilePhoto()
        }
    }

    fun signInWithGoogle(account: GoogleSignInAccount, listener: AuthCallback) {
        // Only the account's ID token is passed; the access token argument is null.
        val credential = GoogleAuthProvider.getCredential(account.idToken, null)
        auth.signInWithCredential(credential).addOnCompleteListener { task ->
            handleAuthResult(task, listener)
            if (task.isSuccessful)
                updateProfilePhoto()
        }
    }

    fun reloadUser(listener: AuthCallback) {
        // With no current user the Elvis branch notifies the listener at once, before any task
        // runs.
        this.getCurrentUser()?.reload()?.addOnCompleteListener { task -> handleAuthResult(task, listener) }
            ?: listener.onFailure("User does not exist. Please logout and sign-in again.")
    }

    fun sendVerificationEmail(listener: AuthCallback) {
        this.getCurrentUser()?.sendEmailVerification()
            ?.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    listener.onSuccess()
                } else {
                    listener.onFailure(task.exception?.message ?: "Some error occurred")
                }
            } ?: listener.onFailure("Some error occurred")
    }

    /**
     * No callback is taken; errors are only reported.
     */
    fun updateDisplayName(name: String) {
        this.getCurrentUser()?.updateProfile(
            UserProfileChangeRequest.Builder()
                .setDisplayName(name)
                .build()
        )?.addOnCompleteListener { task ->
            if (!task.isSuccessful)
                task.exception?.let { e -> AppUtils.reportError(e) }
        }
    }

    fun registerWithEmail(email: String, password: String, listener: AuthCallback) {
        // Unlike the sign-in methods, this path does not update the profile photo.
        auth.createUserWithEmailAndPassword(email, password)
            .addOnCompleteListener { task -> handleAuthResult(task, listener) }
    }

    fun updateEmail(email: String, listener: AuthCallback) {
        this.getCurrentUser()?.updateEmail(email)?.addOnCompleteListener { task ->
            handleAuthResult(task, listener)
        } ?: listener.onFailure("User does not exist. Please logout and sign-in again.")
    }

    fun sendPasswordResetEmail(email: String, listener: AuthCallback) {
        // Needs no signed-in user, since only the email address is used.
        FirebaseAuth.getInstance().sendPasswordResetEmail(email).addOnCompleteListener { task ->
            if (task.isSuccessful) {
                listener.onSuccess()
            } else {
                listener.onFailure(task.exception?.message ?: "Some error occurred")
            }
        }
    }

    /**
     * The callback runs only on success; on failure it is never called and the error is reported.
     */
    fun fetchFcmToken(callback: (String) -> Unit){
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { task ->
                if (!task.isSuccessful)
                    task.exception?.let { e -> AppUtils.reportError(e) }
                else callback(task.result)
        }
    }

    /**
     * Order matters: the logged-out check comes first. For example, a user whose last provider is
     * the email/password provider and whose email is unverified gets UNVERIFIED, and the same user
     * gets SIGNED_IN once verified.
     */
    fun getAuthState(): AuthState =
        when{
            !this.isLoggedIn() -> AuthState.LOGGED_OUT
            this.isAnonymous() || this.hasNonPasswordProvider() || this.isEmailVerified() -> AuthState.SIGNED_IN
            else -> AuthState.UNVERIFIED
        }

    fun getEmail(): String? = this.getCurrentUser()?.email

    /**
     * useCurrent is passed as getIdToken's forceRefresh flag, so the default of false lets
     * Firebase return its cached token; with no user, the listener fails immediately.
     */
    fun requestVerification(listener: TokenListener, useCurrent: Boolean = false){
        this.getCurrentUser()?.getIdToken(useCurrent)?.addOnCompleteListener { task ->
            if(task.isSuccessful) listener.onToken(task.result?.token!!)
            else listener.onFailure(task.exception?.message ?: "Some error occurred")
        } ?: listener.onFailure("Some error occurred")
    }
}
