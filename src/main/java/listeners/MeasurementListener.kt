/*
 * Callback type through which an implementer receives a changed ModelMeasurement.
 */
package listeners

import com.galnenix.repository.models.measurement.ModelMeasurement

interface MeasurementListener {
    fun onMeasurementChanged(measurement: ModelMeasurement)
}
