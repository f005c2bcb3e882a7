/*
 * Wheel of fractional digits shown as strings such as ".5". createItemList builds one entry per
 * integer from minNumber to maxNumber, and parseDecimal strips the leading dot to turn a selected
 * or current item back into an Int. Changing either bound rebuilds the items, and setValue scrolls
 * to a clamped value after a short delay.
 */
package com.galnenix.views.custom.picker

import android.content.Context
import android.util.AttributeSet

import com.galnenix.views.custom.singledatetimepicker.widget.AbstractWheelPicker

class WheelDecimalPicker(context: Context, attrs: AttributeSet?) :
    AbstractWheelPicker<String>(context, attrs) {
    override val defaultValue: String?
        get() = null
    private var listener: OnDecimalSelectedListener? = null
    private var minNumber = 0
    private var maxNumber = 0

    override fun onItemSelected(position: Int, item: String) {
        notifyItemSelected(position, item)
    }

    /**
     * Example: 7 becomes ".7"; parseDecimal reverses this by dropping the first character.
     */
    fun formatDecimal(value: Int): String {
        return ".$value"
    }

    protected fun notifyItemSelected(position: Int, item: String) {
        listener?.onSelected(this, position, parseDecimal(item))
    }

    val currentValue: Int
        get() = parseDecimal(adapter.getItem(currentItemPosition))

    fun setMaxNumber(maxNum: Int) {
        maxNumber = maxNum
        reloadItems()
    }

    fun setMinNumber(minNum: Int) {
        minNumber = minNum
        reloadItems()
    }

    fun setOnNumberSelectedListener(onDecimalSelectedListener: OnDecimalSelectedListener) {
        this.listener = onDecimalSelectedListener
    }

    /**
     * Example: with range 0..9, setValue(12) scrolls to ".9". The scroll runs 200 ms later, so
     * currentValue read right after still gives the old position.
     */
    fun setValue(value: Int) {
        // Values outside the range are clamped to the nearest bound
        postDelayed({ scrollToPosition(adapter.getPosition(
            formatDecimal(
                if (value < minNumber) minNumber else if (value > maxNumber) maxNumber else value
            )
        )
        ) }, 200)
    }

    /**
     * If minNumber exceeds maxNumber, the list is empty.
     */
    override fun createItemList(): MutableList<String> {
        val result: MutableList<String> = ArrayList()
        var i = minNumber
        while (i <= maxNumber) {
            result.add(formatDecimal(i))
            i++
        }
        return result
    }

    /**
     * Restores the 0..9 range.
     */
    override fun resetState() {
        minNumber = 0
        maxNumber = 9
    }

    interface OnDecimalSelectedListener {
        fun onSelected(picker: WheelDecimalPicker?, position: Int, decimal: Int)
    }

    companion object {
        private fun parseDecimal(value: String): Int {
            return value.substring(1).toInt()
        }
    }
}
