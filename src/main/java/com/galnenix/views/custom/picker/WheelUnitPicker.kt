/*
 * Wheel offering two measurement units, chosen by unitType: inches and centimeters for LENGTH, or
 * pounds and kilograms for WEIGHT. setUnitType swaps the adapter's items to the other pair,
 * setUnit selects a unit by its adapter position, and each selection reports the chosen
 * MeasurementUnit to the listener.
 */
package com.galnenix.views.custom.picker

import android.content.Context
import android.util.AttributeSet

import com.galnenix.repository.models.measurement.MeasurementUnit
import com.galnenix.repository.models.measurement.UnitLength
import com.galnenix.repository.models.measurement.UnitWeight

import com.galnenix.views.custom.singledatetimepicker.widget.AbstractWheelPicker

class WheelUnitPicker(context: Context, attrs: AttributeSet?) :
    AbstractWheelPicker<MeasurementUnit>(context, attrs) {
    override val defaultValue: MeasurementUnit?
        get() = null
    private var listener: OnUnitSelectedListener? = null
    private var unitType =
        UnitType.LENGTH

    override fun onItemSelected(position: Int, item: MeasurementUnit) {
        notifySelected(position, item)
    }

    protected fun notifySelected(position: Int, item: MeasurementUnit) {
        listener?.onSelected(this, position, item)
    }

    /**
     * The adapter item is cast back to MeasurementUnit at the wheel's current position.
     */
    val currentValue: MeasurementUnit
        get() = adapter.getItem(currentItemPosition) as MeasurementUnit

    fun setOnUnitSelected(onYearSelectedListener: OnUnitSelectedListener) {
        this.listener = onYearSelectedListener
    }

    fun setUnit(unit: MeasurementUnit) {
        // Selects right away, without the posted delay the number pickers use for setValue.
        setSelectedItemPosition(adapter.getPosition(unit))
    }

    fun setUnitType(unitType: UnitType) {
        this.unitType = unitType
        // Items are rebuilt for the new type and handed straight to the adapter; the selected
        // position is not changed here.
        adapter.setItems(createItemList())
    }

    /**
     * Index 0 is the inch or pound entry and index 1 the metric one.
     */
    override fun createItemList(): MutableList<MeasurementUnit> {
        val result: MutableList<MeasurementUnit> = ArrayList()
        when (unitType) {
            UnitType.LENGTH -> {
                result.add(UnitLength.UnitInches)
                result.add(UnitLength.UnitCentimeters)
            }
            UnitType.WEIGHT -> {
                result.add(UnitWeight.UnitPounds)
                result.add(UnitWeight.UnitKilograms)
            }
        }
        return result
    }

    /**
     * Goes back to LENGTH and turns off cycling, so the two units do not repeat around the wheel.
     */
    override fun resetState() {
        isCyclic = false
        unitType =
            UnitType.LENGTH
    }

    interface OnUnitSelectedListener {
        fun onSelected(picker: WheelUnitPicker?, position: Int, unit: MeasurementUnit?)
    }

    enum class UnitType {
        LENGTH, WEIGHT
    }
}
