/*
 * CoordinatorLayout with xFraction and yFraction properties that shift it by a fraction of its
 * width or height, usable as animator targets. If height is 0 when a fraction is set, nothing is
 * stored and a pre-draw listener is added that reapplies that value just before drawing.
 */
package com.galnenix.views.custom

import android.content.Context
import android.util.AttributeSet
import android.view.ViewTreeObserver.OnPreDrawListener
import androidx.coordinatorlayout.widget.CoordinatorLayout

class SlidingCoordinatorLayout(context: Context, attr: AttributeSet) : CoordinatorLayout(context, attr) {

    private var preDrawListener: OnPreDrawListener? = null
    private var preDrawListenerY: OnPreDrawListener? = null

    /**
     * E.g. height 800 and yFraction 0.25 gives translationY 200; xFraction 1 moves it one full
     * width to the right.
     */
    var xFraction: Float = 0f
        set(value) {

            // Post setting the x value in a pre-draw listener
            if (height == 0) {
                // The listener captures the first pending value; any set while height stays 0
                // afterwards is lost.
                if (preDrawListener == null) {
                    preDrawListener = OnPreDrawListener { onPreDrawX(value) }
                    viewTreeObserver.addOnPreDrawListener(preDrawListener)
                }
                return
            }

            translationX = width * value
            field = value
        }

    var yFraction: Float = 0f
        set(value) {

            // Post setting the y value in a pre-draw listener
            if (height == 0) {
                if (preDrawListenerY == null) {
                    preDrawListenerY = OnPreDrawListener { onPreDrawY(value) }
                    viewTreeObserver.addOnPreDrawListener(preDrawListenerY)
                }
                return
            }

            translationY = height * value
            field = value
        }

    init {
        isClickable = true
        isFocusable = true
    }

    private fun onPreDrawX(value: Float): Boolean {
        // preDrawListener is never reset to null, so this deferral happens at most once per axis.
        viewTreeObserver.removeOnPreDrawListener(preDrawListener)
        // Re-enters the setter; if height is still 0, it returns without applying the value.
        xFraction = value
        return true
    }

    private fun onPreDrawY(value: Float): Boolean {
        viewTreeObserver.removeOnPreDrawListener(preDrawListenerY)
        yFraction = value
        return true
    }
}
