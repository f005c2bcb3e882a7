// Stands in for PhotoView (com.github.chrisbanes:PhotoView, not served here): an ImageView that
// fits its picture, zooms by pinch (1x-4x) or double tap, and pans while zoomed. At 1x it lets
// the parent (a pager) take horizontal swipes.
package com.github.chrisbanes.photoview

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

class PhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private val base = Matrix()
    private val zoom = Matrix()
    private val shown = Matrix()
    private var scale = 1f

    private val scaler = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            zoomBy(detector.scaleFactor, detector.focusX, detector.focusY)
            return true
        }
    })

    /**
     * No fling is handled here, so panning stops when the finger lifts, unlike PhotoView, which
     * flings the picture on.
     */
    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
            if (scale <= 1f) return false
            zoom.postTranslate(-dx, -dy)
            apply()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            // A double tap jumps straight to 2.5x, or back to 1x; PhotoView by default steps
            // through 1.75x and 3x before returning to 1x.
            zoomBy(if (scale > 1f) 1f / scale else 2.5f, e.x, e.y)
            return true
        }

        override fun onSingleTapConfirmed(e: MotionEvent) = performClick()
    })

    init {
        scaleType = ScaleType.MATRIX
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        fit()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        fit()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaler.onTouchEvent(event)
        gestures.onTouchEvent(event)
        parent?.requestDisallowInterceptTouchEvent(scale > 1f || event.pointerCount > 1)
        return true
    }

    private fun fit() {
        val d = drawable ?: return
        if (width == 0 || d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0) return
        base.setRectToRect(
            RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat()),
            RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER
        )
        zoom.reset()
        scale = 1f
        apply()
    }

    private fun zoomBy(factor: Float, x: Float, y: Float) {
        // Zoom stays between 1x and 4x here, while PhotoView's default range is 1x to 3x.
        val f = (scale * factor).coerceIn(1f, 4f) / scale
        scale *= f
        zoom.postScale(f, f, x, y)
        apply()
    }

    /** Shows base then zoom, keeping the picture over the view: centred when smaller, edge to edge when larger. */
    private fun apply() {
        val d = drawable ?: return
        shown.set(base)
        shown.postConcat(zoom)
        val r = RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
        shown.mapRect(r)
        val dx = if (r.width() <= width) (width - r.width()) / 2 - r.left else (-r.left).coerceAtMost(0f).coerceAtLeast(width - r.right)
        val dy = if (r.height() <= height) (height - r.height()) / 2 - r.top else (-r.top).coerceAtMost(0f).coerceAtLeast(height - r.bottom)
        zoom.postTranslate(dx, dy)
        shown.postTranslate(dx, dy)
        imageMatrix = shown
    }
}
