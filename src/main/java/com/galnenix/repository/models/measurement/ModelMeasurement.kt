package com.galnenix.repository.models.measurement

import app.ui.helpers.roundTo

/**
 * Data candidate for storing a measurement value with exact precision to original entry.
 */
data class ModelMeasurement(
    private var value: Float,
    private var unit: MeasurementUnit,
) {

    fun getUnitValue() = value

    fun getMeasurementUnit() = unit

    /**
     * The base value is read before the unit changes, so the measurement stays the same and only
     * the number changes. For example, 10 in becomes 25.4 cm.
     */
    fun setMeasurementUnit(unit: MeasurementUnit) {
        // Convert current value to base value in unmodified unit.
        val baseValue = this.baseValue

        // Update the measurement unit.
        this.unit = unit

        // Update new value with same base value to maintain the same measurement.
        setBaseValue(baseValue)
    }

    val baseValue get() = unit.convertToBase(value)

    fun setBaseValue(newBaseValue: Float) {
        value = unit.convertFromBase(newBaseValue)
    }

    /**
     * Only this text is rounded. The stored value keeps the precision it was entered with.
     */
    val displayString get() =
        "${value.roundTo(1)} $unit"

    /**
     * The factory for creating modelMeasurement candidate objects.
     */
    companion object {

        /**
         * baseValue is in the base unit. For example, 10 with UnitCentimeters stores 25.4.
         */
        fun createMeasurement(baseValue: Float, unit: MeasurementUnit): ModelMeasurement {
            // Convert base value into unit value.
            val unitValue = unit.convertFromBase(baseValue)

            // Create the new candidate instance.
            return ModelMeasurement(unitValue, unit)
        }
    }

}
