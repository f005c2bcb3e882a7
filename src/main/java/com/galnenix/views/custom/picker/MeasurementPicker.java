/*
 * Shows a measurement as three wheels: a whole number, a single tenths digit and a unit, read back
 * together as one float value plus unit. Wheel selections go to private handlers that tell the
 * registered MeasurementListener the current ModelMeasurement. When the unit wheel changes, the
 * value is converted from the previously known unit and the two number wheels are moved to match.
 * The field unit is that previous unit and is kept current by setMeasurement,
 * setDefaultMeasurement and each unit selection. Styling setters are applied to every wheel in the
 * pickers list, except the selector setters, which change one overlay view.
 */
package com.galnenix.views.custom.picker;

import listeners.MeasurementListener;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.galnenix.R;
import com.galnenix.repository.models.measurement.MeasurementUnit;
import com.galnenix.repository.models.measurement.ModelMeasurement;
import com.galnenix.repository.models.measurement.UnitLength;
import com.galnenix.repository.models.measurement.UnitWeight;
import com.galnenix.views.custom.singledatetimepicker.widget.AbstractWheelPicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MeasurementPicker extends LinearLayout {

    /**
     * The whole-number and tenths wheels are combined by getCurrentSelectedValue into one float.
     */
    private final WheelNumberPicker numberPicker;
    private final WheelDecimalPicker decimalPicker;
    private final WheelUnitPicker unitPicker;

    private View selectorView;
    /**
     * Holds all three wheels so every styling setter reaches each one with a single loop.
     */
    private List<AbstractWheelPicker> pickers = new ArrayList<>();

    /**
     * Package-private and nullable; while null, wheel changes are not reported to anyone.
     */
    MeasurementListener listener;

    /**
     * Read only by setDefaultMeasurement, to pick a zero default unit when no measurement is
     * given.
     */
    private WheelUnitPicker.UnitType unitType;

    /**
     * Unit the wheels' number is currently expressed in; while null, a unit selection adopts the
     * new unit without converting the value.
     */
    private MeasurementUnit unit = null;

    public MeasurementPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeasurementPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.layout_measurement_picker, this);

        numberPicker = (WheelNumberPicker) findViewById(R.id.numberPicker);
        decimalPicker = (WheelDecimalPicker) findViewById(R.id.decimalPicker);
        unitPicker = (WheelUnitPicker) findViewById(R.id.unitPicker);
        selectorView = findViewById(R.id.selectorView);

        // Must run before applyAttributes, whose setters loop over this list and would style
        // nothing if it were still empty.
        pickers.addAll(Arrays.asList(numberPicker, decimalPicker, unitPicker));

        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WheelPicker);
        Resources res = getResources();

        // Each attribute falls back to an app resource when absent; curved and cyclic default to
        // false and the visible item count to 7.
        setTextColor(a.getColor(R.styleable.WheelPicker_wheel_item_text_color, ContextCompat.getColor(context, R.color.current_text_color)));
        setSelectedTextColor(a.getColor(R.styleable.WheelPicker_wheel_selected_item_text_color, ContextCompat.getColor(context, R.color.selected_text_color)));
        setSelectorColor(a.getColor(R.styleable.WheelPicker_wheel_selector_color, ContextCompat.getColor(context, R.color.selector_color)));
        setSelectorHeight(a.getDimensionPixelSize(R.styleable.WheelPicker_wheel_selector_height, res.getDimensionPixelSize(R.dimen.widget_wheel_selector_height)));
        setTextSize(a.getDimensionPixelSize(R.styleable.WheelPicker_wheel_item_text_size, res.getDimensionPixelSize(R.dimen.widget_wheel_text_size)));
        setCurved(a.getBoolean(R.styleable.WheelPicker_wheel_item_text_curved, false));
        setCyclic(a.getBoolean(R.styleable.WheelPicker_wheel_item_text_cyclic, false));
        setVisibleItemCount(a.getInt(R.styleable.WheelPicker_wheel_visible_item_count, 7));

        // The TypedArray must be recycled once all attributes are read.
        a.recycle();
    }

    private void onNumberSelected(WheelNumberPicker picker, int index, int value) {
        notifyMeasurementChanged();
    }

    private void onDecimalSelected(WheelDecimalPicker picker, int index, int value) {
        notifyMeasurementChanged();
    }

    /**
     * Converts the shown value from the old unit to the newly selected one, re-splits it across
     * the number wheels, records the new unit and then notifies.
     */
    private void onUnitSelected(WheelUnitPicker picker, int index, MeasurementUnit unit) {
        if(this.unit != null){
            // Reads the wheels before they are moved, so the value converted is the one shown in
            // the old unit.
            float val = this.unit.convertValueToUnit(getCurrentSelectedValue(), unit);
            int wholePart = (int) Math.floor(val);

            float decimalPart = val - wholePart;
            // Rounds to one decimal, e.g. 3.96 gives wholePart 3 and round(9.6) = 10.
            int decimal = Math.round(decimalPart * 10);
            // A rounded tenth of 10 carries into the whole part, so 3.96 shows as 4 and 0.
            if (decimal >= 10) {
                wholePart += 1;
                decimal = 0;
            }
            numberPicker.setValue(wholePart);
            decimalPicker.setValue(decimal);
        }

        // Set only after converting, because the conversion above needs the previous unit.
        this.unit = unit;
        notifyMeasurementChanged();
    }

    private ModelMeasurement getCurrentMeasurement() {
        return new ModelMeasurement(getCurrentSelectedValue(), unitPicker.getCurrentValue());
    }

    /**
     * Whole wheel plus tenths wheel divided by 10, e.g. 5 and 3 give 5.3.
     */
    private float getCurrentSelectedValue(){
        float selectedValue = (float) numberPicker.getCurrentValue();
        float decimalPart = (float) decimalPicker.getCurrentValue() / 10;
        selectedValue += decimalPart;

        return selectedValue;
    }

    private void notifyMeasurementChanged() {
        // Reads the field once so the null check and the call use the same listener.
        MeasurementListener listener = this.listener;
        if (listener != null) {
            listener.onMeasurementChanged(getCurrentMeasurement());
        }
    }

    /**
     * Builds the same value as getCurrentMeasurement without notifying the listener.
     */
    public ModelMeasurement getMeasurement() {
        return new ModelMeasurement(getCurrentSelectedValue(), unitPicker.getCurrentValue());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Wheel callbacks are connected only when the view is attached, each routed to its handler
        // here.
        numberPicker.setOnNumberSelectedListener((picker, index, value) -> MeasurementPicker.this.onNumberSelected(picker, index, value));

        decimalPicker.setOnNumberSelectedListener((picker, index, value) -> MeasurementPicker.this.onDecimalSelected(picker, index, value));

        unitPicker.setOnUnitSelected((picker, index, value) -> MeasurementPicker.this.onUnitSelected(picker, index, value));
    }

    public void setCurved(boolean curved) {
        for (AbstractWheelPicker picker : pickers) {
            picker.setCurved(curved);
        }
    }

    public void setCyclic(boolean cyclic) {
        for (AbstractWheelPicker picker : pickers) {
            picker.setCyclic(cyclic);
        }
    }

    /**
     * Sets the wheels' starting values and unit through the wheels' setDefault methods and records
     * that unit for later conversions.
     */
    public void setDefaultMeasurement(ModelMeasurement measurement) {
        if(measurement == null){
            // With no measurement, a zero in pounds or inches is chosen from unitType, so
            // setUnitType must have been called first.
            switch (unitType){
                case WEIGHT:
                    measurement = new ModelMeasurement(0, UnitWeight.UnitPounds.INSTANCE);
                    break;
                case LENGTH:
                    measurement = new ModelMeasurement(0, UnitLength.UnitInches.INSTANCE);
                    break;
                default:
                    break;
            }
        }

        float val = measurement.getUnitValue();
        int wholePart = (int) Math.floor(val);

        float decimalPart = val - wholePart;
        // Same rounding and carry as in onUnitSelected, e.g. 12.97 gives 13 and 0.
        int decimal = Math.round(decimalPart * 10);
        if (decimal >= 10) {
            wholePart += 1;
            decimal = 0;
        }
        numberPicker.setDefault(wholePart);
        // The tenths wheel takes its default as formatDecimal of the digit.
        decimalPicker.setDefault(decimalPicker.formatDecimal(decimal));

        unitPicker.setDefault(measurement.getMeasurementUnit());
        this.unit = measurement.getMeasurementUnit();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Enabled state is passed to every wheel as well as to this layout.
        for (AbstractWheelPicker picker : pickers) {
            picker.setEnabled(enabled);
        }
    }

    /**
     * Moves the wheels to the given non-null measurement and records its unit, so the next unit
     * selection converts from it.
     */
    public void setMeasurement(ModelMeasurement measurement) {
        float val = measurement.getUnitValue();
        int wholePart = (int) Math.floor(val);

        float decimalPart = val - wholePart;
        int decimal = Math.round(decimalPart * 10);
        if (decimal >= 10) {
            wholePart += 1;
            decimal = 0;
        }
        numberPicker.setValue(wholePart);
        decimalPicker.setValue(decimal);

        unitPicker.setUnit(measurement.getMeasurementUnit());
        this.unit = measurement.getMeasurementUnit();
    }

    public void setOnMeasurementChangedListener(MeasurementListener listener) {
        this.listener = listener;
    }

    /**
     * Set the text color of the selected item.
     *
     * @param color the text color of the selected item.
     */
    public void setSelectedTextColor(int color) {
        for (AbstractWheelPicker picker : pickers) {
            picker.setSelectedItemTextColor(color);
        }
    }

    /**
     * Set the selector color of wheel picker.
     *
     * @param color the color of selector.
     */
    public void setSelectorColor(int color) {
        // The selector is one overlay view shared by all wheels, not a per-wheel setting.
        selectorView.setBackgroundColor(color);
    }

    /**
     * Set the selector height of wheel picker.
     *
     * @param height the height of selector.
     */
    public void setSelectorHeight(int height) {
        // Changes the height in the selector's existing layout params and sets them back so the
        // new height is applied.
        ViewGroup.LayoutParams params = selectorView.getLayoutParams();
        params.height = height;
        selectorView.setLayoutParams(params);
    }

    /**
     * Set the text color of item.
     *
     * @param color the color of text.
     */
    public void setTextColor(int color) {
        for (AbstractWheelPicker picker : pickers) {
            picker.setItemTextColor(color);
        }
    }

    /**
     * Set the text size of items.
     *
     * @param size the size of text.
     */
    public void setTextSize(int size) {
        for (AbstractWheelPicker picker : pickers) {
            picker.setItemTextSize(size);
        }
    }

    /**
     * Stores the type for setDefaultMeasurement and also passes it on to the unit wheel.
     */
    public void setUnitType(WheelUnitPicker.UnitType unitType){
        this.unitType = unitType;
        this.unitPicker.setUnitType(unitType);
    }

    public void setVisibleItemCount(int count) {
        for (AbstractWheelPicker picker : pickers) {
            picker.setVisibleItemCount(count);
        }
    }
}
