/*
 * Wheel picker over an arbitrary list of objects: setItems stores them, the wheel shows their
 * toString() text, and a selection reports the original object at the chosen position to the
 * OnYearSelectedListener.
 */
package com.galnenix.views.custom.picker

import android.content.Context
import android.util.AttributeSet

import com.galnenix.views.custom.singledatetimepicker.widget.AbstractWheelPicker

class MyWheelPicker(context: Context, attrs: AttributeSet?) :
    AbstractWheelPicker<String>(context, attrs) {
    override val defaultValue: String?
        get() = null
    private var yearListener: OnYearSelectedListener? = null
    private val items: MutableList<Any?> = ArrayList()

    override fun onItemSelected(position: Int, item: String) {
        notifyItemSelected(position, item)
    }

    /**
     * The string item is ignored; position indexes items, which lines up with the shown list
     * because createItemList builds it from items in the same order.
     */
    protected fun notifyItemSelected(position: Int, item: String) {
        yearListener?.onSelected(this, position, items.get(position))
    }

    fun setYearListener(onYearSelectedListener: OnYearSelectedListener) {
        this.yearListener = onYearSelectedListener
    }

    /**
     * The default is passed on only as its toString() text, after the new items are in place.
     */
    fun setItems(data: List<Any?>, default: Any?) {
        items.clear()
        items.addAll(data)
        notifyItemsChanged()
        if (default != null) {
            setDefault(default.toString())
        }
    }

    /**
     * Indexes items directly with the wheel's current position.
     */
    val currentValue: Any?
        get() = items.get(currentItemPosition)

    override fun createItemList(): MutableList<String> {
        val result: MutableList<String> = ArrayList()
        for (item in items) {
            result.add(item.toString())
        }
        return result
    }

    override fun resetState() {}

    interface OnYearSelectedListener {
        fun onSelected(picker: MyWheelPicker?, position: Int, `object`: Any?)
    }
}
