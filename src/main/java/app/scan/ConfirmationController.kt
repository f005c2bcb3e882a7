/*
 * Runs a 1.5-second countdown for one label at a time and exposes its progress, from 0 to 1, for
 * drawing code to read; the timer ticks every 20 ms and invalidates the overlay so it redraws.
 */
package app.scan

import android.os.CountDownTimer
import com.galnenix.views.custom.scan.camera.GraphicOverlay

class ConfirmationController(graphicOverlay: GraphicOverlay) {
    var progress: Float = 0.toFloat()
        private set

    private val confirmationTimer: CountDownTimer
    private var label: String? = null

    init {
        confirmationTimer = ConfirmationTimer(1500, graphicOverlay)
    }

    fun startConfirmation(newLabel: String?) {
        // Asking again for the same label keeps the running countdown rather than restarting it.
        if (newLabel == label) {
            return
        }
        reset()
        label = newLabel
        confirmationTimer.start()
    }

    val isComplete: Boolean
        get() = progress.compareTo(1.0f) == 0

    fun reset() {
        confirmationTimer.cancel()
        progress = 0f
        label = null
    }

    private inner class ConfirmationTimer(
        private val totalMillis: Long,
        private val overlay: GraphicOverlay,
    ) : CountDownTimer(totalMillis, 20) {

        override fun onTick(millisUntilFinished: Long) {
            // With 600 ms left, progress is (1500 - 600) / 1500 = 0.6.
            progress = (totalMillis - millisUntilFinished).toFloat() / totalMillis
            overlay.invalidate()
        }

        override fun onFinish() {
            progress = 1f
        }
    }
}
