package com.galnenix.utils

import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds "Authorization: Bearer <id token>" of the signed-in user to each API call. While signed
 * out, or when no token can be had, the call goes without the header.
 */
class BearerToken : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val user = FirebaseAuth.getInstance().currentUser
        val token = user?.let { runCatching { Tasks.await(it.getIdToken(false)).token }.getOrNull() }
        val request = chain.request()
        return chain.proceed(
            if (token == null) request else request.newBuilder().header("Authorization", "Bearer $token").build()
        )
    }
}
