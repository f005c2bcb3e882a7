/*
 * Builds a typeface-setting span from a font resource, using TypefaceSpanFactory from Android P on
 * and CustomTypefaceSpan below it.
 */
package app.ui.helpers

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.style.MetricAffectingSpan
import androidx.annotation.FontRes
import androidx.core.content.res.ResourcesCompat

object FontSpanFactory {

    fun createFontSpan(context: Context, @FontRes fontRes: Int): MetricAffectingSpan {
        // A font that fails to load throws IllegalStateException here instead of yielding a span.
        val typeface = checkNotNull(ResourcesCompat.getFont(context, fontRes))
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            TypefaceSpanFactory.createSpan(typeface)
        } else {
            CustomTypefaceSpan(typeface)
        }
    }
}
