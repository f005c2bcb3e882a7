/*
 * Checks that changing the unit on a MeasurementPicker converts the length it reports. The picker
 * is placed in a bare activity, and a listener keeps the last measurement it reports. The picker
 * is set to lengths with a 10-inch default. The unit wheel is then scrolled to its second entry
 * and back to its first, and each time the reported unit and value are checked.
 */
package com.galnenix.views.custom.picker

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.galnenix.R
import com.galnenix.repository.models.measurement.ModelMeasurement
import com.galnenix.repository.models.measurement.UnitLength
import listeners.MeasurementListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MeasurementPickerTest {

    @Test
    fun switchingTheUnitConvertsTheShownLength() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val picker = MeasurementPicker(activity, null)
        activity.setContentView(picker)
        // Holds the latest measurement the picker reported; it is still null until the first
        // change arrives.
        var last: ModelMeasurement? = null
        picker.setOnMeasurementChangedListener(object : MeasurementListener {
            override fun onMeasurementChanged(measurement: ModelMeasurement) { last = measurement }
        })
        // The length unit type is set before the default measurement, which is given in one of
        // that type's units.
        picker.setUnitType(WheelUnitPicker.UnitType.LENGTH)
        picker.setDefaultMeasurement(ModelMeasurement(10f, UnitLength.UnitInches))
        val units = picker.findViewById<WheelUnitPicker>(R.id.unitPicker)

        units.scrollToPosition(1)
        // Advances the main looper's clock by three seconds so the wheel's scroll can settle and
        // report before last is read.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS)
        assertSame(UnitLength.UnitCentimeters, last!!.getMeasurementUnit())
        // 10 in × 2.54 = 25.4 cm, checked to within 0.01.
        assertEquals(25.4f, last!!.getUnitValue(), 0.01f)

        units.scrollToPosition(0)
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS)
        assertSame(UnitLength.UnitInches, last!!.getMeasurementUnit())
        // Scrolling back gives 10 inches again, so the conversion round-trips within the same
        // tolerance.
        assertEquals(10f, last!!.getUnitValue(), 0.01f)
    }
}
