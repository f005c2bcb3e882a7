package com.galnenix.views.custom.scan.camera

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

/**
 * A view laid over the camera preview, on which the scan graphics are drawn.
 */
class GraphicOverlay(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * Something drawn on the overlay.
     */
    abstract class Graphic(protected val overlay: GraphicOverlay) {
        val context: Context
            get() = overlay.context

        abstract fun draw(canvas: Canvas)
    }
}
