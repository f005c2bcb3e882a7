/*
 * Weight units as a closed set of singletons. Each one converts to and from a shared base by a
 * fixed factor: 1000 per kilogram and 454 per pound.
 */
package com.galnenix.repository.models.measurement

sealed class UnitWeight : MeasurementUnit() {
    /**
     * A single shared instance; as an object, no other can be made.
     */
    object UnitPounds : UnitWeight() {
        override val name: String
            get() = "Pounds"

        override val symbol: String
            get() = "lbs"

        override val shortName: String
            get() = "Lbs"

        /**
         * Float division: 908 base gives 2 lbs, and 2 kg (2000 base) gives about 4.405 lbs.
         */
        override fun convertFromBase(baseValue: Float): Float {
            return baseValue / 454
        }

        override fun convertToBase(value: Float): Float {
            return value * 454
        }
    }

    object UnitKilograms : UnitWeight() {
        override val name: String
            get() = "Kilograms"

        override val symbol: String
            get() = "kg"

        override val shortName: String
            get() = "Kg"

        override fun convertFromBase(baseValue: Float): Float {
            return baseValue / 1000
        }

        override fun convertToBase(value: Float): Float {
            return value * 1000
        }
    }
}
