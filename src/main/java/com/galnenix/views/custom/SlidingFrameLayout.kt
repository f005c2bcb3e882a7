/*
 * Slides the frame by fractions of its own size: xFraction and yFraction become translationX and
 * translationY as width or height times the fraction. If a fraction is set while height is still
 * 0, the setter registers a one-time pre-draw listener instead of storing it. That listener
 * removes itself and sets the same fraction again just before drawing. Only the first pending
 * value per axis gets a listener, and later values set before layout are dropped.
 */
package com.galnenix.views.custom

import android.content.Context
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.FrameLayout

import com.galnenix.R

class SlidingFrameLayout(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    private var preDrawListener: ViewTreeObserver.OnPreDrawListener? = null
    private var preDrawListenerY: ViewTreeObserver.OnPreDrawListener? = null

    init {
        isClickable = true
        isFocusable = true
        setBackgroundResource(R.color.shadow_horizontal)
    }

    /**
     * Example: width 400 and xFraction 0.5 give translationX 200; the backing field is updated
     * only when the translation is applied.
     */
    var xFraction: Float = 0.0f
        set(xFraction) {
            // Not laid out yet: apply the fraction once the view is about to be drawn
            if (this.height == 0) {
                if (preDrawListener == null) {
                    preDrawListener = ViewTreeObserver.OnPreDrawListener { applyXFraction(this, xFraction) }
                    viewTreeObserver.addOnPreDrawListener(preDrawListener)
                }
                return
            }

            translationX = width * xFraction
            field = xFraction
        }

    var yFraction: Float  = 0.0f
        set(yFraction) {
            // Not laid out yet: apply the fraction once the view is about to be drawn
            if (height == 0) {
                if (preDrawListenerY == null) {
                    preDrawListenerY = ViewTreeObserver.OnPreDrawListener { applyYFraction(this, yFraction) }
                    viewTreeObserver
                        .addOnPreDrawListener(preDrawListenerY)
                }
                return
            }
            translationY = height * yFraction
            field = yFraction
        }


    companion object {
        /**
         * Returning true lets the draw pass go on; the setter runs again and applies the
         * translation if the view now has a height.
         */
        private fun applyYFraction(layout: SlidingFrameLayout, yFraction: Float): Boolean {
            layout.viewTreeObserver.removeOnPreDrawListener(layout.preDrawListenerY)
            layout.yFraction = yFraction
            return true
        }

        private fun applyXFraction(layout: SlidingFrameLayout, xFraction: Float): Boolean {
            layout.viewTreeObserver.removeOnPreDrawListener(layout.preDrawListener)
            layout.xFraction = xFraction
            return true
        }
    }
}
