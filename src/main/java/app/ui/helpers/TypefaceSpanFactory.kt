package app.ui.helpers

import android.graphics.Typeface
import android.os.Build
import android.text.style.MetricAffectingSpan
import android.text.style.TypefaceSpan
import androidx.annotation.RequiresApi

/**
 * Font spans from API 28, where TypefaceSpan takes a Typeface.
 */
@RequiresApi(Build.VERSION_CODES.P)
object TypefaceSpanFactory {
    fun createSpan(typeface: Typeface): MetricAffectingSpan = TypefaceSpan(typeface)
}
