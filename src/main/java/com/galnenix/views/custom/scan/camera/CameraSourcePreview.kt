package com.galnenix.views.custom.scan.camera

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Holds the live camera preview of the scan screen. The camera is a device: nothing here opens
 * it, so under the host this stays an empty frame.
 */
class CameraSourcePreview(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)
