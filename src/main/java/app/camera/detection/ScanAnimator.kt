/*
 * Runs a one-shot scan highlight: five animators started together write the alpha, scale and sweep
 * values that a drawing pass reads, and each change asks the overlay to redraw. start is ignored
 * while the set is still running, and reset cancels it and restores the starting values.
 */
package app.camera.detection

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import com.galnenix.views.custom.scan.camera.GraphicOverlay
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

class ScanAnimator(graphicOverlay: GraphicOverlay) {
    /** Scale, animated from 0 to 1. */
    var scale: Float = 0f
        private set

    /** Sweep, animated from 1 to 0.5. */
    var sweep: Float = 1f
        private set

    /** Alpha, faded in and then out. */
    var alpha: Float = 0f
        private set

    private val animatorSet = AnimatorSet()

    fun start() {
        if (!animatorSet.isRunning) {
            animatorSet.start()
        }
    }

    fun reset() {
        animatorSet.cancel()
        alpha = 0f
        scale = 0f
        sweep = 1f
    }

    init {
        val alphaIn: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)
            .setDuration(333)
        alphaIn.addUpdateListener { animation: ValueAnimator ->
            alpha = animation.animatedValue as Float
            graphicOverlay.postInvalidate()
        }

        // Fading out runs from 667 to 1167 ms, so alpha rises over the first 333 ms, holds at 1
        // until 667 ms, then drops back to 0.
        val fadeOut: ValueAnimator = ValueAnimator.ofFloat(1f, 0f)
            .setDuration(500)
        fadeOut.setStartDelay(667)
        fadeOut.addUpdateListener { animation: ValueAnimator ->
            alpha = animation.animatedValue as Float
            graphicOverlay.postInvalidate()
        }

        // Scale and sweep both run from 333 to 1166 ms, starting only after the fade-in ends.
        val scaleAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)
            .setDuration(833)
        scaleAnimator.setStartDelay(333)
        scaleAnimator.setInterpolator(FastOutSlowInInterpolator())
        scaleAnimator.addUpdateListener { animation: ValueAnimator ->
            scale = animation.animatedValue as Float
            graphicOverlay.postInvalidate()
        }

        val sweepAnimator: ValueAnimator = ValueAnimator.ofFloat(1f, 0.5f)
            .setDuration(833)
        sweepAnimator.setStartDelay(333)
        sweepAnimator.setInterpolator(FastOutSlowInInterpolator())
        sweepAnimator.addUpdateListener { animation: ValueAnimator ->
            sweep = animation.animatedValue as Float
            graphicOverlay.postInvalidate()
        }

        // This animator changes no value; running from 1167 to 2500 ms, it stretches the set so
        // start stays ignored until then.
        val pause: ValueAnimator = ValueAnimator.ofInt(0, 0)
            .setDuration(1333)
        pause.setStartDelay(1167)

        animatorSet.playTogether(alphaIn, fadeOut, scaleAnimator, sweepAnimator, pause)
    }

    companion object
}
