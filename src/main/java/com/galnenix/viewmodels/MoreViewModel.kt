/*
 * Builds the settings screen as a list of SettingsModel rows and maps the numeric action code of a
 * tapped row to one event for the screen. updateSettings assembles the list from a user header,
 * the account rows, a version row, the social rows and a spacer, and publishes it through
 * settingsList. In init it also starts observing the subscription LiveData from ScanCountManager.
 * Each new string is written into the row with action 4, and that row's index is posted on
 * updateSettingsItemEvent. The observer is registered with observeForever and removed in
 * onCleared, and several actions first require a signed-in, non-anonymous user.
 */
package com.galnenix.viewmodels

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.galnenix.R
import com.galnenix.repository.models.SettingsModel
import com.galnenix.utils.AuthManager
import com.galnenix.utils.ScanCountManager
import app.ui.helpers.SingleLiveEvent
import java.util.Locale

class MoreViewModel(application: Application) : BaseViewModel(application) {
    private val firebaseHelper: AuthManager by lazy {
        AuthManager.getInstance()
    }
    /**
     * updateSettings replaces the whole list, while updateSubscription edits an item inside it
     * without setting a new value.
     */
    val settingsList = MutableLiveData<List<SettingsModel>>()

    /**
     * Carries the list index of a row changed in place, so the screen can refresh just that row.
     */
    val updateSettingsItemEvent: SingleLiveEvent<Int> = SingleLiveEvent()
    val signOut: SingleLiveEvent<Boolean> = SingleLiveEvent()
    val signIn: SingleLiveEvent<Boolean> = SingleLiveEvent()
    /**
     * Posted instead of the requested event when action 0, 2, 4, 5 or 21 comes from a missing or
     * anonymous user.
     */
    val signInRequired: SingleLiveEvent<Boolean> = SingleLiveEvent()
    val locationSettings: SingleLiveEvent<Boolean> = SingleLiveEvent()
    val subscriptionSettings: SingleLiveEvent<Boolean> = SingleLiveEvent()
    val openWallet: SingleLiveEvent<Boolean> = SingleLiveEvent()
    val submitCatchForReview: SingleLiveEvent<Boolean> = SingleLiveEvent()

    val openBlog: SingleLiveEvent<Boolean> = SingleLiveEvent()
    val openHelpCenter: SingleLiveEvent<Boolean> = SingleLiveEvent()
    val openFacebookPage: SingleLiveEvent<Boolean> = SingleLiveEvent()
    val openUrl: SingleLiveEvent<String> = SingleLiveEvent()

    val openAppInPlayStore: SingleLiveEvent<Boolean> = SingleLiveEvent()

    val openWeather: SingleLiveEvent<Boolean> = SingleLiveEvent()

    private val subscriptionManager: ScanCountManager by lazy {
        ScanCountManager.getOrCreate(application)
    }

    /**
     * Lazy, so the same Observer instance is passed to observeForever and removeObserver; a
     * different instance would not be removed.
     */
    private val subscriptionObserver: Observer<String> by lazy {
        Observer<String> {
            updateSubscription(it)
        }
    }

    /**
     * Built on first use and reused by each updateSettings call, so these strings are read only
     * once.
     */
    private val socialSettings by lazy {
        listOf(
            SettingsModel.SettingsTitle(
                resources.getString(R.string.social_settings_title).uppercase(Locale.getDefault())
            ),
            SettingsModel.SettingsItem(
                R.drawable.ic_facebook,
                resources.getString(R.string.setting_facebook),
                null,
                11
            ),
            SettingsModel.SettingsItem(
                R.drawable.ic_instagram,
                resources.getString(R.string.setting_instagram),
                null,
                12,
                false
            )
        )
    }

    /**
     * updateSettings runs before the observer is attached, so settingsList already holds rows when
     * the first subscription string arrives and updateSubscription has a row to find.
     */
    init {
        updateSettings()
        // observeForever has no lifecycle owner, so this registration lasts until onCleared
        // removes it.
        subscriptionManager.getLiveData().observeForever(subscriptionObserver)
        subscriptionManager.observeCustomerInfo()
    }

    /**
     * Returns a new mutable list on each call. The subscription argument fills the subheading of
     * the action-4 row, and the last row depends on the sign-in state read at build time.
     */
    private fun getAccountSettings(subscription: String? = null) = mutableListOf(
        SettingsModel.SettingsTitle(resources.getString(R.string.account_settings_title).uppercase(Locale.getDefault())),
        SettingsModel.SettingsItem(
            R.drawable.ic_location,
          resources.getString(R.string.setting_location),
            null,
            1
        ),
        SettingsModel.SettingsItem(
            2131231223,
            resources.getString(R.string.setting_weather),
            null,
            0
        ), SettingsModel.SettingsItem(
            2131231229,
            resources.getString(R.string.setting_subscription),
            null,
            2
        ), SettingsModel.SettingsItem(
            2131231228,
            resources.getString(R.string.setting_subscription_details),
            subscription,
            4
        ), SettingsModel.SettingsItem(
            R.drawable.ic_add,
            resources.getString(R.string.setting_submit_catch),
            null,
            5
        ), SettingsModel.SettingsItem(
            R.drawable.ic_detail_time_warning,
            resources.getString(R.string.setting_help_center),
            null,
            6
        ), SettingsModel.SettingsItem(
            R.drawable.ic_shortcut,
            resources.getString(R.string.setting_blog),
            null,
            7
        ), SettingsModel.SettingsItem(
            R.drawable.ic_rate,
            resources.getString(R.string.setting_rate_app),
            null,
            8
        )
    ).apply {
        val user = AuthManager.getInstance().getCurrentUser()
        // Logged in only when a current user exists and isAnonymous is false; a null user gets the
        // login row with action 20.
        val loggedIn = !(user?.isAnonymous ?: true)
        if (loggedIn) {
            // Action 10 is routed to signOut by onAction.
            add(SettingsModel.SettingsItem(
                R.drawable.ic_login,
                resources.getString(R.string.setting_sign_out),
                null,
                10,
                false
            ))
        } else {
            // Action 20 is routed to signIn by onAction.
            add(SettingsModel.SettingsItem(
                2131231169,
                resources.getString(R.string.setting_login),
                null,
                20,
                false
            ))
        }
    }

    /**
     * Each call replaces the list as a whole. With no argument, the action-4 row starts with a
     * null subheading until the observer fills it.
     */
    private fun updateSettings(subscription: String? = null) {
        val items = mutableListOf<SettingsModel>()
        // getUserInfo is read only here, so the header shows the user as of the last rebuild.
        items.add(SettingsModel.SettingsHeader(firebaseHelper.getUserInfo()))
        items.addAll(getAccountSettings(subscription))
        items.add(SettingsModel.SettingsVersion)
        items.addAll(socialSettings)
        items.add(SettingsModel.SettingsTabSpace)
        settingsList.setValue(items)
    }

    // Shows the new subscription details under the first item with action 4
    private fun updateSubscription(subDetails: String) {
        // Null before the first updateSettings; in that case nothing changes and no event is
        // posted.
        val items = settingsList.value
        items?.let {
            for (i in it.withIndex()) {
                // Only the first match is changed. Example: header 0, account title 1, location 2,
                // weather 3, subscription 4, so the details row (action 4) is at index 5 and 5 is
                // posted.
                if (i.value is SettingsModel.SettingsItem && (i.value as SettingsModel.SettingsItem).action == 4) {
                    (i.value as SettingsModel.SettingsItem).subHeading = subDetails
                    // The list object is not reassigned, so settingsList observers are not
                    // notified; this event is the only signal of the change.
                    updateSettingsItemEvent.setValue(i.index)
                    break
                }
            }
        }
    }

    /**
     * The codes match the action values set in getAccountSettings and socialSettings, and a code
     * not listed here does nothing.
     */
    fun onAction(action: Int) {
        when (action) {
            10 -> signOut.setValue(true)
            20 -> signIn.setValue(true)
            // Uses the same sign-in test as getAccountSettings: a null or anonymous user gets
            // signInRequired instead of openWeather.
            0 -> {
                val user = AuthManager.getInstance().getCurrentUser()
                val loggedIn = !(user?.isAnonymous ?: true)
                if (!loggedIn) {
                    signInRequired.setValue(true)
                } else {
                    openWeather.setValue(true)
                }
            }
            1 -> locationSettings.setValue(true)
            // No row built here carries code 21. It only raises signInRequired for a signed-out
            // user and otherwise does nothing.
            21 -> {
                val user = AuthManager.getInstance().getCurrentUser()
                val loggedIn = !(user?.isAnonymous ?: true)
                if (!loggedIn) signInRequired.setValue(true)
            }

            2 -> {
                val user = AuthManager.getInstance().getCurrentUser()
                val loggedIn = !(user?.isAnonymous ?: true)
                if (!loggedIn) signInRequired.setValue(true)
                else openWallet.setValue(true)

            }
            4 -> {
                val user = AuthManager.getInstance().getCurrentUser()
                val loggedIn = !(user?.isAnonymous ?: true)
                if (!loggedIn) {
                    signInRequired.setValue(true)
                } else {
                    subscriptionSettings.setValue(true)
                }
            }
            5 -> {
                val user = AuthManager.getInstance().getCurrentUser()
                val loggedIn = !(user?.isAnonymous ?: true)
                if (!loggedIn) {
                    signInRequired.setValue(true)
                } else {
                    submitCatchForReview.setValue(true)
                }
            }
            6 -> openHelpCenter.setValue(true)
            7 -> openBlog.setValue(true)
            8 -> openAppInPlayStore.setValue(true)
            11 -> openFacebookPage.setValue(true)
            12 -> openUrl.setValue("https://www.instagram.com/example")

        }
    }

    /**
     * Detaches the forever observer so the subscription LiveData no longer calls into this view
     * model once it is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        subscriptionManager.getLiveData().removeObserver(subscriptionObserver)
    }
}
