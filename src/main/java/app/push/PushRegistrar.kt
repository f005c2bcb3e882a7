package app.push

import com.onesignal.user.internal.subscriptions.f_2

interface PushRegistrar {
    class PushRegistration(
        val id: String?,
        val status: f_2
    )

    /**
     * Suspends until registration finishes. Callers must handle a null id.
     */
    suspend fun registerForPush(): PushRegistration
}
