/*
 * Initializes the app's process-wide services when the process starts and keeps shared mutable
 * state in a companion object. onCreate sets up WorkManager, Firebase, the local database,
 * Purchases, Branch, remote config, the model classifier, Crashlytics and OneSignal in that order.
 * It then registers two OneSignal callbacks. One copies the push subscription id into Purchases.
 * The other stores a promo code from a tapped notification and broadcasts it when the user is
 * signed in. A token is fetched only when PermanentPrefs holds none, and other code reads and
 * writes the companion's flags and LiveData channels directly.
 */
package com.galnenix.utils

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.work.Configuration
import androidx.work.WorkManager
import app.scan.ModelClassifier
import app.ui.helpers.SingleLiveEvent
import com.galnenix.repository.local.AppDatabase
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.onesignal.OneSignal
import com.onesignal.notifications.INotificationClickEvent
import com.onesignal.notifications.INotificationClickListener
import com.onesignal.user.subscriptions.IPushSubscriptionObserver
import com.onesignal.user.subscriptions.PushSubscriptionChangedState
import com.revenuecat.purchases.LogLevel
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration
import io.branch.referral.Branch

open class ApplicationGlobal : Application(), Configuration.Provider {

    /**
     * The getter builds a fresh Configuration on every read, with the package name as the default
     * process name.
     */
    override val workManagerConfiguration get() = Configuration.Builder().setDefaultProcessName(packageName).build()

    override fun onCreate() {
        super.onCreate()
        WorkManager.getInstance(this)

        FirebaseApp.initializeApp(this)

        AppDatabase.getInstance(this)

        Purchases.logLevel = LogLevel.DEBUG

        val configuration =
                PurchasesConfiguration.Builder(
                                this,
                                ""
                        )
                        .build()

        // Purchases has to be configured here, before the subscription observer below reads
        // Purchases.sharedInstance.
        Purchases.configure(configuration)

        Branch.getAutoInstance(this);
        RemoteConfigInitializer.initRemoteConfig(this);
        ModelClassifier.getOrCreate(this);

        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.setCrashlyticsCollectionEnabled(true)

        OneSignal.initWithContext(this, "")
        // Each subscription change sends the current subscription id to Purchases under both
        // attributes.
        OneSignal.User.pushSubscription.addObserver(object : IPushSubscriptionObserver {
            override fun onPushSubscriptionChange(state: PushSubscriptionChangedState) {
                Purchases.sharedInstance.setOnesignalID(state.current.id)
                Purchases.sharedInstance.setOnesignalUserID(state.current.id)
            }
        })
        OneSignal.Notifications.addClickListener(object : INotificationClickListener {
            override fun onClick(event: INotificationClickEvent) {
                // When the notification has no additional data, this block is skipped and nothing
                // is stored or broadcast. optString returns an empty string for a missing
                // promo_code key, and that empty value is still logged and saved.
                event.notification.additionalData?.apply {
                    val dataObject = this
                    val promoCode = dataObject.optString("promo_code")

                    Log.e("notification", promoCode)
                    PreferenceStore.getInstance(this@ApplicationGlobal).setBranchPromoCode(promoCode)

                    PreferenceStore.getInstance(this@ApplicationGlobal).setNotiBranchPromoCode(promoCode)
                    val state = AuthManager.getInstance().getAuthState()
                    // Only a signed-in user gets the broadcast. For the other two states, the code
                    // is only kept in preferences.
                    when (state) {
                        AuthManager.AuthState.SIGNED_IN -> {
                            // Receivers must register for this action string and read the
                            // promo_code extra.
                            val intent = android.content.Intent("onesignal_push_notification")
                            intent.putExtra("promo_code", promoCode)
                            sendBroadcast(intent)

                        }
                        AuthManager.AuthState.UNVERIFIED -> {}
                        AuthManager.AuthState.LOGGED_OUT -> {}
                    }

                }
            }
        })

        OneSignal.InAppMessages.addTrigger("onboarding", "true");



        // The callback stores the token, so later launches skip the fetch.
        if (PermanentPrefs.getInstance(this).fcmToken == null) {
            AuthManager.getInstance().fetchFcmToken {
                saveToken(this@ApplicationGlobal, it)
            }
        }
    }

    companion object {
        /**
         * These are plain static fields shared by the whole process, and they return to these
         * defaults whenever the process restarts.
         */
        var restorePending   = false
        var verified         = false
        var attemptCount     = 0
        var dialogShown      = false
        var minScale         = .5
        var maxScale         = .5
        var scaleStep        = .5
        var scaleDamping     = .5
        var autoRefresh      = true
        var cacheEnabled     = true
        var pageLimit        = 2
        var spanCount        = 2
        var adsEnabled       = true
        var blogsJson        = "{\"blogs\":[]}"
        var urlRequests      = SingleLiveEvent<String?>()
        val onboardingUrl    = MutableLiveData<String>()
        var promoCode        = ""
        var sortMode         = "skip"
        var isTrackingEnabled = true
        var billingEnabled   = true
        val subscriptionRequests = SingleLiveEvent<Boolean>()
        val reviewRequests   = SingleLiveEvent<Boolean>()
        val tertiaryQueue    = SingleLiveEvent<Boolean>()
        val blogRequests     = SingleLiveEvent<Boolean>()


        private fun saveToken(context: ApplicationGlobal, token: String) {
            PermanentPrefs.getInstance(context).setFcmToken(token)
        }

    }

    /**
     * Setting value directly means this must be called on the main thread, as LiveData requires.
     */
    fun submitUrl(url: String) {
        onboardingUrl.value = url
    }

}
