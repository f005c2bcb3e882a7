/*
 * Wheel of consecutive integers from minNumber to maxNumber. Each bound setter rebuilds the list,
 * selections pass the chosen Int straight to the listener, and setValue scrolls to the value
 * clamped into range.
 */
package com.galnenix.views.custom.picker

import android.content.Context
import android.util.AttributeSet

import com.galnenix.views.custom.singledatetimepicker.widget.AbstractWheelPicker

class WheelNumberPicker(context: Context, attrs: AttributeSet?) :
    AbstractWheelPicker<Int>(context, attrs) {
    override val defaultValue: Int?
        get() = null
    private var listener: OnNumberSelectedListener? = null
    private var minNumber = 0
    private var maxNumber = 0

    override fun onItemSelected(position: Int, item: Int) {
        notifySelected(position, item)
    }

    protected fun notifySelected(position: Int, item: Int) {
        listener?.onSelected(this, position, item)
    }

    /**
     * The adapter item is cast back to Int at the wheel's current position.
     */
    val currentValue: Int
        get() = adapter.getItem(currentItemPosition) as Int

    fun setMaxNumber(maxNum: Int) {
        maxNumber = maxNum
        reloadItems()
    }

    fun setMinNumber(minNum: Int) {
        minNumber = minNum
        reloadItems()
    }

    fun setOnNumberSelectedListener(onYearSelectedListener: OnNumberSelectedListener) {
        this.listener = onYearSelectedListener
    }

    /**
     * Example: with range 0..1000, setValue(-5) scrolls to 0; the scroll runs 200 ms later, so
     * currentValue does not change right away.
     */
    fun setValue(value: Int) {
        // Values outside the range are clamped to the nearest bound
        postDelayed({ scrollToPosition(adapter.getPosition(if (value < minNumber) minNumber else if (value > maxNumber) maxNumber else value)) }, 200)
    }

    /**
     * Example: min 3 and max 5 give [3, 4, 5]; a min above the max gives an empty list.
     */
    override fun createItemList(): MutableList<Int> {
        val result: MutableList<Int> = ArrayList()
        var i = minNumber
        while (i <= maxNumber) {
            result.add(i)
            i++
        }
        return result
    }

    /**
     * Restores the default range of 0..1000.
     */
    override fun resetState() {
        minNumber = 0
        maxNumber = 1000
    }

    interface OnNumberSelectedListener {
        fun onSelected(picker: WheelNumberPicker?, position: Int, number: Int)
    }
}
