/*
 * Supplies the length units as singletons, with inches as the base value: inches pass to and from
 * the base unchanged, and centimeters divide or multiply by 2.54. Because the class is sealed,
 * these two objects are the only length units.
 */
package com.galnenix.repository.models.measurement

/**
 * //////////////////////////////////////////////////////////////////////////////
 * ABSTRACT CLASS
 * //////////////////////////////////////////////////////////////////////////////
 *Enumeration for representing all supported length measurement units.
 */
sealed class UnitLength : MeasurementUnit() {
    /**
     * //////////////////////////////////////////////////////////////////////////
     * MEASUREMENT LENGTH UNITS
     * //////////////////////////////////////////////////////////////////////////
     */
    // CENTIMETERS
    object UnitCentimeters : UnitLength() {
        override val name: String
            get() = "Centimeters"

        override val shortName: String
            get() = "Cm"

        override val symbol: String
            get() = "cm"

        override fun convertToBase(value: Float): Float {
            // Example: 25.4 cm gives a base of about 10 inches.
            return value / 2.54f
        }

        override fun convertFromBase(baseValue: Float): Float {
            // This is the inverse of convertToBase, so a base of 10 inches gives 25.4 cm.
            return baseValue * 2.54f
        }

    }

    // INCHES
    object UnitInches : UnitLength() {
        override val name: String
            get() = "Inches"

        override val shortName: String
            get() = "In"

        /**
         * The symbol is a double quote character, the inch mark.
         */
        override val symbol: String
            get() = "\""

        override fun convertToBase(value: Float): Float {
            return value
        }

        override fun convertFromBase(baseValue: Float): Float {
            return baseValue
        }
    }
}
