/*
 * Draws a centred confirmation badge on the overlay: a filled disc, a ring, an inner circle and an
 * accent arc whose sweep follows the controller's progress. All paints and radii are read from
 * resources once in the constructor, so each draw call only reads the shared progress value and
 * issues canvas calls.
 */
package app.scan

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import androidx.core.content.ContextCompat
import com.galnenix.R
import com.galnenix.views.custom.scan.camera.GraphicOverlay

class ConfirmationGraphic(
    overlay: GraphicOverlay,
    private val confirmationController: ConfirmationController
) : GraphicOverlay.Graphic(overlay) {
    private val fillPaint: Paint
    private val outlinePaint: Paint
    private val progressPaint: Paint
    private val innerPaint: Paint
    private val outerRadius: Int
    private val ringRadius: Int
    private val innerRadius: Int

    init {
        val resources = overlay.resources
        fillPaint = Paint().apply {
            style = Paint.Style.FILL
            color = ContextCompat.getColor(context, R.color.button_background)
        }
        outlinePaint = Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = resources.getDimensionPixelOffset(R.dimen.confirmation_outline_width)
                .toFloat()
            strokeCap = Paint.Cap.ROUND
            color = ContextCompat.getColor(context, R.color.button_ring)
        }
        // This paint has the same stroke width as the outline but the accent colour, so the
        // progress arc lies exactly over the ring as it fills.
        progressPaint = Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = resources.getDimensionPixelOffset(R.dimen.confirmation_outline_width)
                .toFloat()
            strokeCap = Paint.Cap.ROUND
            color = ContextCompat.getColor(context, R.color.accent)
        }
        innerPaint = Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = resources.getDimensionPixelOffset(R.dimen.confirmation_inner_width)
                .toFloat()
            strokeCap = Paint.Cap.ROUND
            color = ContextCompat.getColor(context, R.color.accent)
        }
        outerRadius = resources.getDimensionPixelOffset(R.dimen.confirmation_radius)
        ringRadius = resources.getDimensionPixelOffset(R.dimen.confirmation_outline_radius)
        innerRadius = resources.getDimensionPixelOffset(R.dimen.confirmation_inner_radius)
    }

    override fun draw(canvas: Canvas) {
        val centerX = canvas.width / 2f
        val centerY = canvas.height / 2f

        // Order matters: the disc is painted first, and every later stroke sits on top of it.
        canvas.drawCircle(centerX, centerY, outerRadius.toFloat(), fillPaint)
        canvas.drawCircle(centerX, centerY, ringRadius.toFloat(), outlinePaint)
        canvas.drawCircle(centerX, centerY, innerRadius.toFloat(), innerPaint)

        // Progress 0.25 gives a 90-degree sweep, and at 1 the arc closes the full ring.
        val sweep = 360 * confirmationController.progress
        // The bounds are the ring radius around the centre, so the arc follows the outline circle.
        // The start angle 0 is the positive x axis, and with useCenter false only the stroke is
        // drawn, not a wedge.
        canvas.drawArc(
            RectF(
                centerX - ringRadius,
                centerY - ringRadius,
                centerX + ringRadius,
                centerY + ringRadius
            ),
            0f, sweep, false, progressPaint
        )
    }
}
