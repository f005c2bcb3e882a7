package com.galnenix.utils

import com.galnenix.R
import com.google.android.gms.tasks.Task
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings

/**
 * Initializes Firebase Remote Config and copies its values into [ApplicationGlobal].
 *
 * The values are applied when the fetch task completes, whether or not it succeeded.
 */
object RemoteConfigInitializer {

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
            e(0L)
        }

        remoteConfig.setConfigSettingsAsync(configSettings)

        // The defaults give every key below a value before any fetch, so getString and the typed
        // reads have something to return.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)

        // The listener runs whether the fetch succeeded or failed, so the values below are always
        // copied. After a failure they come from whatever remoteConfig already holds, including
        // the XML defaults.
        remoteConfig.j().addOnCompleteListener { task ->
            onRemoteConfigFetched(remoteConfig, applicationGlobal, task)
        }
    }

    private fun onRemoteConfigFetched(
        remoteConfig: FirebaseRemoteConfig,
        applicationGlobal: ApplicationGlobal,
        task: Task<*>
    ) {
        if (task.isSuccessful) {
            // The result is read only on success, because Task.getResult throws when the task
            // failed.
            @Suppress("UNUSED_VARIABLE") val updated: Boolean = task.result as Boolean
        }

        // Update global configuration parameters
        val applicationGlobalCompanion = ApplicationGlobal

        // Each key is passed to the setter it sits under. The setter names do not follow the key
        // names, so keep the pairs together when reordering.
        applicationGlobalCompanion.setMinScale(
            remoteConfig.m(KEY_object_detection_threshold_forced_capture)
        )
        applicationGlobalCompanion.setMaxScale(
            remoteConfig.m(KEY_object_detection_threshold_import)
        )
        applicationGlobalCompanion.setScaleStep(
            remoteConfig.m(KEY_object_detection_threshold)
        )
        applicationGlobalCompanion.setScaleDamping(
            remoteConfig.m(KEY_labeler_threshold)
        )

        applicationGlobalCompanion.setAutoRefresh(
            remoteConfig.l(KEY_auto_capture)
        )

        applicationGlobalCompanion.setRestorePending(
            remoteConfig.l(KEY_debug_confidence)
        )

        applicationGlobalCompanion.setCacheEnabled(
            remoteConfig.l(KEY_review_enable)
        )

        val reviewScanCountString =
            remoteConfig.getString(KEY_review_scan_count)
        // The string must be a plain integer. "5" gives 5, while "5.0" or non-numeric text throws
        // NumberFormatException from inside this listener.
        applicationGlobalCompanion.setPageLimit(
            reviewScanCountString.toInt()
        )

        applicationGlobalCompanion.setVerified(
            remoteConfig.l(KEY_enable_fill)
        )

        applicationGlobalCompanion.setSortMode(
            remoteConfig.getString(KEY_login_skip_text)
        )

        val adRewardScanCountString =
            remoteConfig.getString(KEY_ad_reward_scan_count)
        // The same integer rule applies here: the value must parse with toInt or the listener
        // throws.
        applicationGlobalCompanion.setSpanCount(
            adRewardScanCountString.toInt()
        )

        applicationGlobalCompanion.setAdsEnabled(
            remoteConfig.l(KEY_location_onboarding)
        )

        applicationGlobalCompanion.setBlogsJson(
            remoteConfig.getString(KEY_blog_categories)
        )

        // This goes to the instance passed in, not the ApplicationGlobal companion like the other
        // values.
        applicationGlobal.submitUrl(
            remoteConfig.getString(KEY_onboarding_url)
        )

        applicationGlobalCompanion.setPromoCode(
            remoteConfig.getString(KEY_shop_all_link)
        )

        applicationGlobalCompanion.setBillingEnabled(
            remoteConfig.l(KEY_intro_video)
        )

        // Reads back two values; the results are not used
        applicationGlobalCompanion.scaleStep
        applicationGlobalCompanion.scaleDamping
    }
}
