/*
 * Sets up Firebase Remote Config with no minimum fetch interval and with defaults from an XML
 * resource, then fetches and activates values. In the completion listener it copies them into
 * static fields of the ApplicationGlobal companion and passes one value to an instance method. The
 * listener runs on success and on failure alike, so after a failed fetch the fields receive
 * whatever values are active, or the XML defaults. Each key is read with its own typed getter, and
 * two integer settings arrive as strings that are parsed.
 */
package com.galnenix.utils

import com.galnenix.R
import com.google.android.gms.tasks.Task
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.remoteConfig
import com.google.firebase.remoteconfig.remoteConfigSettings

/**
 * Initializes Firebase Remote Config and copies its values into [ApplicationGlobal].
 *
 * The values are applied when the fetch task completes, whether or not it succeeded.
 */
object RemoteConfigInitializer {

    /**
     * These key strings must match the keys in the server config and in the defaults resource for
     * either source to apply; each is read once in onRemoteConfigFetched.
     */
    private const val KEY_object_detection_threshold_forced_capture = "objectDetectionThresholdForceCapture"
    private const val KEY_object_detection_threshold_import = "objectDetectionThresholdImport"
    private const val KEY_object_detection_threshold = "objectDetectionThreshold"
    private const val KEY_labeler_threshold = "labelerThreshold"
    private const val KEY_auto_capture = "autoCapture"
    private const val KEY_debug_confidence = "debugConfidence"
    private const val KEY_review_enable = "reviewEnable"
    private const val KEY_review_scan_count = "reviewScanCount"
    private const val KEY_enable_fill = "enableFill"
    private const val KEY_login_skip_text = "loginSkipText"
    private const val KEY_ad_reward_scan_count = "adRewardScanCount"
    private const val KEY_location_onboarding = "locationOnboarding"
    private const val KEY_blog_categories = "blogCategories"
    private const val KEY_onboarding_url = "onboardingURL"
    private const val KEY_shop_all_link = "shopAllLink"
    private const val KEY_intro_video = "introVideo"

    fun initRemoteConfig(applicationGlobal: ApplicationGlobal) {

        val remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig

        val configSettings = remoteConfigSettings {
            // Zero lets every fetch go to the server instead of reusing cached values that are
            // younger than an interval.
            minimumFetchIntervalInSeconds = 0L
        }

        remoteConfig.setConfigSettingsAsync(configSettings)

        // Values from this resource are used for any key the server does not return.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)

        // Nothing is copied until this listener runs, so code that reads ApplicationGlobal earlier
        // sees the values those fields held before.
        remoteConfig.fetchAndActivate().addOnCompleteListener { task ->
            onRemoteConfigFetched(remoteConfig, applicationGlobal, task)
        }
    }

    private fun onRemoteConfigFetched(
        remoteConfig: FirebaseRemoteConfig,
        applicationGlobal: ApplicationGlobal,
        task: Task<*>
    ) {
        if (task.isSuccessful) {
            @Suppress("UNUSED_VARIABLE") val updated: Boolean = task.result as Boolean
        }

        // Update global configuration parameters
        val applicationGlobalCompanion = ApplicationGlobal

        // Each key is stored in the field it sits under. The field names do not follow the key
        // names, so keep the pairs together when reordering.
        applicationGlobalCompanion.minScale =
            remoteConfig.getDouble(KEY_object_detection_threshold_forced_capture)
        // A key with no server or default value reads as 0.0 from getDouble, false from getBoolean
        // and an empty string from getString.
        applicationGlobalCompanion.maxScale =
            remoteConfig.getDouble(KEY_object_detection_threshold_import)
        applicationGlobalCompanion.scaleStep =
            remoteConfig.getDouble(KEY_object_detection_threshold)
        applicationGlobalCompanion.scaleDamping =
            remoteConfig.getDouble(KEY_labeler_threshold)

        applicationGlobalCompanion.autoRefresh =
            remoteConfig.getBoolean(KEY_auto_capture)

        applicationGlobalCompanion.restorePending =
            remoteConfig.getBoolean(KEY_debug_confidence)

        applicationGlobalCompanion.cacheEnabled =
            remoteConfig.getBoolean(KEY_review_enable)

        val reviewScanCountString =
            remoteConfig.getString(KEY_review_scan_count)
        // toInt accepts only a plain decimal such as "5" and throws NumberFormatException for
        // anything else, including the empty string returned when the key has no value anywhere.
        applicationGlobalCompanion.pageLimit =
            reviewScanCountString.toInt()

        applicationGlobalCompanion.verified =
            remoteConfig.getBoolean(KEY_enable_fill)

        applicationGlobalCompanion.sortMode =
            remoteConfig.getString(KEY_login_skip_text)

        val adRewardScanCountString =
            remoteConfig.getString(KEY_ad_reward_scan_count)
        // Same parsing rule as the review scan count: the string must hold a decimal integer.
        applicationGlobalCompanion.spanCount =
            adRewardScanCountString.toInt()

        applicationGlobalCompanion.adsEnabled =
            remoteConfig.getBoolean(KEY_location_onboarding)

        applicationGlobalCompanion.blogsJson =
            remoteConfig.getString(KEY_blog_categories)

        // This value goes through a method on the instance passed in, not into a companion field
        // like the other values.
        applicationGlobal.submitUrl(
            remoteConfig.getString(KEY_onboarding_url)
        )

        applicationGlobalCompanion.promoCode =
            remoteConfig.getString(KEY_shop_all_link)

        applicationGlobalCompanion.billingEnabled =
            remoteConfig.getBoolean(KEY_intro_video)

        // Reads back two values; the results are not used
        applicationGlobalCompanion.scaleStep
        applicationGlobalCompanion.scaleDamping
    }
}
