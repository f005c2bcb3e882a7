/*
 * Bundles platform, app version, free scan count and an optional token; platform and appVersion
 * have defaults.
 */
package com.galnenix.repository.remote.body

data class BodyMetaData(
    val platform: String = "ANDROID",
    val appVersion: String = "5.4",
    val consumableFreeScans: Int,
    val fcmToken: String?
)
