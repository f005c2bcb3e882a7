/*
 * Turns accelerometer readings into shake events: each sensor event's acceleration is converted to
 * g, its overall magnitude computed, and the listener's onShake called whenever that exceeds the
 * threshold.
 */
package app.shake

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlin.math.sqrt

class ShakeDetector : SensorEventListener {

    interface ShakeListener {
        fun onShake()
    }

    private var listener: ShakeListener? = null

    fun setListener(l: ShakeListener?) {
        listener = l
    }

    override fun onSensorChanged(event: SensorEvent) {
        if (listener == null) return
        // Acceleration on each axis in units of g
        val x = (event.values[0] / SensorManager.GRAVITY_EARTH).toDouble()
        val y = (event.values[1] / SensorManager.GRAVITY_EARTH).toDouble()
        val z = (event.values[2] / SensorManager.GRAVITY_EARTH).toDouble()
        // A phone lying still reads about 9.81 on one axis, giving 1.0 g; a shake must push the
        // magnitude past 2.3 g.
        val gForce = sqrt(x * x + y * y + z * z)
        if (gForce > SHAKE_THRESHOLD) {
            listener?.onShake()
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}

    companion object {
        private const val SHAKE_THRESHOLD = 2.3
    }
}
