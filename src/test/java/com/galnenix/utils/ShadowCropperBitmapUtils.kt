package com.galnenix.utils

import com.canhub.cropper.BitmapUtils
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The device's GPU, as the cropper asks for it: the largest texture it can draw, which a phone's GPU reports
 * (4096) and the host JVM, with no EGL, cannot. Registered in robolectric.properties.
 */
@Implements(BitmapUtils::class, isInAndroidSdk = false)
class ShadowCropperBitmapUtils {
    @Implementation
    fun getMaxTextureSize() = 4096
}
