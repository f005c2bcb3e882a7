/*
 * Suspending push registration that returns a possibly null id with its subscription status.
 */
package app.push

import com.onesignal.user.internal.subscriptions.SubscriptionStatus

interface PushRegistrar {
    class PushRegistration(
        val id: String?,
        val status: SubscriptionStatus
    )

    suspend fun registerForPush(): PushRegistration
}
