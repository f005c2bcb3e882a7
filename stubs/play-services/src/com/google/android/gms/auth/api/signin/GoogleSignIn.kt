// Stands in for GoogleSignIn and GoogleSignInClient of Google Play services' sign-in
// (com.google.android.gms:play-services-auth), a host program this machine lacks: the sign-in intent
// opens AccountChooserActivity, which answers with one of the device's Google accounts. Only the
// members the app calls; GoogleSignInOptions and GoogleSignInAccount are the served play-services-base.
package com.google.android.gms.auth.api.signin

import android.content.Context
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object GoogleSignIn {
    /** The status code of a sign-in the user cancelled. */
    private const val SIGN_IN_CANCELLED = 12501

    @JvmStatic
    fun getClient(context: Context, options: GoogleSignInOptions) = GoogleSignInClient(context, options)

    /** The account [AccountChooserActivity] answered with, or an [ApiException] when it answered none. */
    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val email = data?.getStringExtra(AccountChooserActivity.EXTRA_EMAIL)
            ?: return Tasks.forException(ApiException(Status(SIGN_IN_CANCELLED)))
        return Tasks.forResult(DeviceAccount(email, data.getStringExtra(AccountChooserActivity.EXTRA_ID_TOKEN)))
    }
}

class GoogleSignInClient internal constructor(private val context: Context, private val options: GoogleSignInOptions) {
    val signInIntent: Intent
        get() = Intent(context, AccountChooserActivity::class.java)
            .putExtra(AccountChooserActivity.EXTRA_CLIENT_ID, options.serverClientId.takeIf { options.isIdTokenRequested })

    /** Nothing is kept between sign-ins: each sign-in asks for an account again. */
    fun signOut(): Task<Void> = Tasks.forResult(null)
}

/** A signed-in device account; the served class's own fields stay empty. */
internal class DeviceAccount(private val email: String, private val idToken: String?) :
    GoogleSignInAccount(null, null, null, null, null, null, 0L, null, ArrayList<Any>(), null, null) {
    override fun getEmail() = email
    override fun getIdToken() = idToken
}
