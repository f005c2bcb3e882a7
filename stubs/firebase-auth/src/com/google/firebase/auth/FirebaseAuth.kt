// Stands in for FirebaseAuth of Firebase Authentication (com.google.firebase:firebase-auth), which is
// not served: a sign-in service on this machine that signs users up, in and out, keeping its
// accounts in memory. Only the members the app calls.
package com.google.firebase.auth

import android.util.Base64
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import org.json.JSONObject

class FirebaseAuth private constructor() {
    private val accounts = HashMap<String, Pair<String, FirebaseUser>>()
    private val providerUsers = HashMap<String, FirebaseUser>()

    /**
     * Held only in memory, so unlike Firebase, a sign-in does not outlive the process.
     */
    var currentUser: FirebaseUser? = null
        private set

    fun signInAnonymously(): Task<AuthResult> = signIn(FirebaseUser(null, isAnonymous = true))

    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        // Unlike Firebase, passwords under six characters are accepted here, and failures are
        // plain FirebaseAuthException rather than subclasses such as
        // FirebaseAuthUserCollisionException.
        if (accounts.containsKey(email)) return failed("The email address is already in use by another account.")
        val user = FirebaseUser(email, providerId = EmailAuthProvider.PROVIDER_ID)
        accounts[email] = password to user
        return signIn(user)
    }

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        val account = accounts[email] ?: return failed("There is no user record corresponding to this identifier.")
        return if (account.first == password) signIn(account.second) else failed("The password is invalid.")
    }

    /** A Google credential's id token names the account: its claims `sub` and `email`. */
    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        // The Google id token's payload is read without checking its signature or expiry, which
        // Firebase does on its servers.
        val google = if (credential.provider != GoogleAuthProvider.PROVIDER_ID) null else runCatching {
            JSONObject(String(Base64.decode(credential.token!!.split(".")[1], Base64.URL_SAFE)))
                .run { getString("sub") to getString("email") }
        }.getOrElse { return failed("The supplied auth credential is malformed or has expired.") }
        return signIn(
            providerUsers.getOrPut(credential.provider + ":" + (google?.first ?: credential.token)) {
                FirebaseUser(google?.second, providerId = credential.provider, emailVerified = true)
            }
        )
    }

    fun sendPasswordResetEmail(email: String): Task<Void> =
        if (accounts.containsKey(email)) Tasks.forResult(null) else failed("There is no user record corresponding to this identifier.")

    fun signOut() {
        currentUser = null
    }

    internal fun changeEmail(user: FirebaseUser, email: String): Boolean {
        if (accounts.containsKey(email)) return false
        user.email?.let { old -> accounts.remove(old)?.let { accounts[email] = it } }
        return true
    }

    private fun signIn(user: FirebaseUser): Task<AuthResult> {
        currentUser = user
        return Tasks.forResult(AuthResult(user))
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance

        internal fun <T> failed(message: String): Task<T> = Tasks.forException(FirebaseAuthException(message))
    }
}

class AuthResult internal constructor(val user: FirebaseUser?)

class GetTokenResult internal constructor(val token: String?)

open class FirebaseAuthException(message: String) : FirebaseException(message)
