// Stands in for AuthCredential and the e-mail, Google and Facebook providers of Firebase
// Authentication (com.google.firebase:firebase-auth), not served. Only the members the app calls.
package com.google.firebase.auth

open class AuthCredential internal constructor(val provider: String, internal val token: String?)

object EmailAuthProvider {
    const val PROVIDER_ID = "password"
}

object GoogleAuthProvider {
    const val PROVIDER_ID = "google.com"

    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?) = AuthCredential(PROVIDER_ID, idToken ?: accessToken)
}

object FacebookAuthProvider {
    const val PROVIDER_ID = "facebook.com"

    @JvmStatic
    fun getCredential(accessToken: String) = AuthCredential(PROVIDER_ID, accessToken)
}
