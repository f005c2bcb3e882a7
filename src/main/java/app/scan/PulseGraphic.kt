/*
 * Draws the same centred badge of disc, ring and inner circle, plus a pulsing circle around the
 * ring driven by a ScanAnimator. Sizes and paints come from resources once in the constructor.
 * Each draw reads the animator's alpha, sweep and scale and applies them to the single pulse
 * paint, so the overlay has to be redrawn for the pulse to move.
 */
package app.scan

import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.content.ContextCompat
import app.camera.detection.ScanAnimator
import com.galnenix.R
import com.galnenix.views.custom.scan.camera.GraphicOverlay

class PulseGraphic(
    overlay: GraphicOverlay,
    private val animator: ScanAnimator
) : GraphicOverlay.Graphic(overlay) {
    private val fillPaint: Paint
    private val outlinePaint: Paint
    private val innerPaint: Paint
    private val pulsePaint: Paint
    private val outerRadius: Int
    private val ringRadius: Int
    private val innerRadius: Int
    private val pulseExtra: Int
    private val baseAlpha: Int
    private val pulseWidth: Int

    init {
        val res = overlay.getResources()
        fillPaint = Paint().apply {
            style = Paint.Style.FILL
            color = ContextCompat.getColor(context, R.color.button_background)
        }
        outlinePaint = Paint().apply {
            style  = Paint.Style.STROKE
            strokeWidth = res.getDimensionPixelOffset(R.dimen.confirmation_outline_width).toFloat()
            strokeCap = Paint.Cap.ROUND
            color = ContextCompat.getColor(context, R.color.button_ring)
        }
        innerPaint = Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = res.getDimensionPixelOffset(R.dimen.confirmation_inner_width).toFloat()
            strokeCap = Paint.Cap.ROUND
            color = ContextCompat.getColor(context, R.color.accent)
        }
        pulsePaint = Paint().apply {
            style = Paint.Style.STROKE
            color = ContextCompat.getColor(context, R.color.pulse_color)
        }
        outerRadius = res.getDimensionPixelOffset(R.dimen.confirmation_radius)
        ringRadius  = res.getDimensionPixelOffset(R.dimen.confirmation_outline_radius)
        innerRadius = res.getDimensionPixelOffset(R.dimen.confirmation_inner_radius)
        pulseExtra  = res.getDimensionPixelOffset(R.dimen.pulse_extra_radius)
        pulseWidth  = res.getDimensionPixelOffset(R.dimen.pulse_stroke_width)
        // Captures the colour's own alpha before any frame changes it, so each frame scales from
        // the original value rather than from the previous frame's value.
        baseAlpha   = pulsePaint.getAlpha()
    }

    override fun draw(canvas: Canvas) {
        val x: Float = canvas.getWidth() / 2f
        val y: Float = canvas.getHeight() / 2f

        canvas.drawCircle(x, y, outerRadius.toFloat(), fillPaint)
        canvas.drawCircle(x, y, ringRadius.toFloat(), outlinePaint)
        canvas.drawCircle(x, y, innerRadius.toFloat(), innerPaint)

        // For example, a base alpha of 200 and an animator alpha of 0.5 give 100, and toInt
        // truncates any fraction.
        pulsePaint.setAlpha((baseAlpha * animator.alpha).toInt())
        // Here the animator's sweep scales the stroke thickness, not an arc angle.
        pulsePaint.setStrokeWidth(pulseWidth * animator.sweep)
        // Scale 0 puts the pulse on the ring, and scale 1 puts it pulseExtra pixels outside the
        // ring.
        canvas.drawCircle(x, y, ringRadius + (pulseExtra * animator.scale), pulsePaint)
    }
}
