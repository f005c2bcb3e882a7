/*
 * Describes a unit by its names and by conversions to and from a shared base value.
 */
package com.galnenix.repository.models.measurement

import java.util.Locale

abstract class MeasurementUnit {
    abstract val name: String

    abstract val shortName: String

    abstract val symbol: String

    abstract fun convertToBase(value: Float): Float

    abstract fun convertFromBase(baseValue: Float): Float

    override fun toString(): String = shortName.lowercase(Locale.ROOT)

    /**
     * Goes through the base value, so both units must share the same base for the result to make
     * sense.
     */
    fun convertValueToUnit(value: Float, unit: MeasurementUnit): Float {
        val baseValue = convertToBase(value)

        return unit.convertFromBase(baseValue)
    }
}
