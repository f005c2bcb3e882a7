package com.galnenix.repository.models.measurement;

public abstract class UnitWeight extends MeasurementUnit {
    /**
     * A single shared instance; the private constructor stops any other being made.
     */
    public static final class UnitPounds extends UnitWeight {
        public static final UnitWeight.UnitPounds INSTANCE = new UnitWeight.UnitPounds();

        private UnitPounds() {}

        @Override
        public String getName() {
            return "Pounds";
        }

        @Override
        public String getSymbol() {
            return "lbs";
        }

        @Override
        public String getShortName() {
            return "Lbs";
        }

        @Override
        public float convertFromBase(float sourceVal) {
            // 454 base units make one pound, so 908 gives 2 lbs. The float division keeps
            // fractions, and zero stays zero.
            return sourceVal / 454;
        }

        @Override
        public float convertToBase(float sourceVal) {
            return sourceVal * 454;
        }
    }

    public static final class UnitKilograms extends UnitWeight {
        public static final UnitWeight.UnitKilograms INSTANCE = new UnitWeight.UnitKilograms();

        private UnitKilograms() {}

        @Override
        public String getName() {
            return "Kilograms";
        }

        @Override
        public String getSymbol() {
            return "kg";
        }

        @Override
        public String getShortName() {
            return "Kg";
        }

        @Override
        public float convertFromBase(float sourceVal) {
            // 1000 base units make one kilogram, so 2500 gives 2.5 kg.
            return sourceVal / 1000;
        }

        @Override
        public float convertToBase(float sourceVal) {
            return sourceVal * 1000;
        }
    }
}
