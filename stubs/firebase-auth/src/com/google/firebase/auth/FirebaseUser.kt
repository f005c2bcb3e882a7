// Stands in for FirebaseUser, UserInfo and UserProfileChangeRequest of Firebase Authentication
// (com.google.firebase:firebase-auth), not served. There is no mail on this machine: a sent
// verification mail counts as followed, so the next reload() sees the address verified. The id
// token is the user's uid. Only the members the app calls.
package com.google.firebase.auth

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseUser internal constructor(
    email: String?,
    val isAnonymous: Boolean = false,
    providerId: String? = null,
    emailVerified: Boolean = false,
) {
    val uid: String = UUID.randomUUID().toString()
    var email: String? = email
        private set
    var displayName: String? = null
        private set
    var photoUrl: Uri? = null
        private set
    var isEmailVerified: Boolean = emailVerified
        private set
    val providerData: List<UserInfo> = listOfNotNull(providerId?.let(::UserInfo))
    private var verificationSent = false

    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> = Tasks.forResult(GetTokenResult(uid))

    fun reload(): Task<Void> {
        if (verificationSent) isEmailVerified = true
        return Tasks.forResult(null)
    }

    fun sendEmailVerification(): Task<Void> {
        verificationSent = true
        return Tasks.forResult(null)
    }

    fun updateEmail(email: String): Task<Void> {
        if (!FirebaseAuth.getInstance().changeEmail(this, email))
            return FirebaseAuth.failed("The email address is already in use by another account.")
        this.email = email
        isEmailVerified = false
        verificationSent = false
        return Tasks.forResult(null)
    }

    fun updateProfile(request: UserProfileChangeRequest): Task<Void> {
        request.displayName?.let { displayName = it }
        request.photoUri?.let { photoUrl = it }
        return Tasks.forResult(null)
    }
}

class UserInfo internal constructor(val providerId: String)

class UserProfileChangeRequest private constructor(val displayName: String?, val photoUri: Uri?) {
    class Builder {
        private var displayName: String? = null
        private var photoUri: Uri? = null

        fun setDisplayName(name: String?) = apply { displayName = name }
        fun setPhotoUri(uri: Uri?) = apply { photoUri = uri }
        fun build() = UserProfileChangeRequest(displayName, photoUri)
    }
}
