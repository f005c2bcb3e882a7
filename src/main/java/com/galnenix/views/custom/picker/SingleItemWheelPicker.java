/*
 * Wraps one wheel of arbitrary items with a selector overlay and reports each selected item to an
 * OnItemChangedListener. The constructor inflates the layout, finds the wheel and selector, and
 * applies styled attributes, which also give the wheel an empty item list. Callers then supply the
 * real items and default through setItems. Styling and enabled state are passed straight to the
 * single wheel, apart from the selector setters, which change the overlay view.
 */
package com.galnenix.views.custom.picker;

import listeners.OnItemChangedListener;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.galnenix.R;

import java.util.ArrayList;
import java.util.List;

public class SingleItemWheelPicker extends LinearLayout {

    /**
     * The only wheel; every item and styling call is forwarded to it.
     */
    private final MyWheelPicker wheelPicker;

    private View selectorView;

    /**
     * Package-private and nullable; while null, item selections are not reported.
     */
    OnItemChangedListener listener;

    public SingleItemWheelPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleItemWheelPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View.inflate(context, R.layout.layout_single_wheel_picker, this);

        wheelPicker = (MyWheelPicker) findViewById(R.id.wheelPicker);

        selectorView = findViewById(R.id.selectorView);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        // Unset attributes fall back to app resources; curved and cyclic default to false and
        // visible item count to 7.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WheelPicker);
        Resources res = getResources();

        setTextColor(a.getColor(R.styleable.WheelPicker_wheel_item_text_color, ContextCompat.getColor(context, R.color.current_text_color)));
        setSelectedTextColor(a.getColor(R.styleable.WheelPicker_wheel_selected_item_text_color, ContextCompat.getColor(context, R.color.selected_text_color)));
        setSelectorColor(a.getColor(R.styleable.WheelPicker_wheel_selector_color, ContextCompat.getColor(context, R.color.selector_color)));
        setSelectorHeight(a.getDimensionPixelSize(R.styleable.WheelPicker_wheel_selector_height, res.getDimensionPixelSize(R.dimen.widget_wheel_selector_height)));
        setTextSize(a.getDimensionPixelSize(R.styleable.WheelPicker_wheel_item_text_size, res.getDimensionPixelSize(R.dimen.widget_wheel_text_size)));
        setCurved(a.getBoolean(R.styleable.WheelPicker_wheel_item_text_curved, false));
        setCyclic(a.getBoolean(R.styleable.WheelPicker_wheel_item_text_cyclic, false));
        setVisibleItemCount(a.getInt(R.styleable.WheelPicker_wheel_visible_item_count, 7));

        // The TypedArray must be recycled once every attribute has been read.
        a.recycle();

        // Starts the wheel with an empty raw list and no default item, until setItems supplies
        // real content.
        List list = new ArrayList();
        wheelPicker.setItems(list, null);
    }

    /**
     * Forwards only the selected value; the picker and index are dropped.
     */
    private void onItemSelected(MyWheelPicker picker, int index, Object value) {
        // Reads the field once so the null check and the call use the same listener.
        OnItemChangedListener listener = this.listener;
        if(listener != null){
            listener.onItemChanged(value);
        }
    }

    /**
     * The list is raw, so items of any type are passed through, and defaultItem is handed on as
     * given.
     */
    public void setItems(List items, Object defaultItem){
        wheelPicker.setItems(items, defaultItem);
    }

    /**
     * Reads the selected value straight from the wheel without notifying.
     */
    private Object getCurrentItem() {
        return wheelPicker.getCurrentValue();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The wheel's selection callback is connected only on attach and routed to onItemSelected.
        wheelPicker.setYearListener((picker, index, value) -> SingleItemWheelPicker.this.onItemSelected(picker, index, value));
    }

    public void setCurved(boolean curved) {
        wheelPicker.setCurved(curved);
    }

    public void setCyclic(boolean cyclic) {
        wheelPicker.setCyclic(cyclic);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Enabled state goes to both this layout and the wheel.
        wheelPicker.setEnabled(enabled);
    }

    public void setOnItemChangedListener(OnItemChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Set the text color of the selected item.
     *
     * @param color the text color of the selected item.
     */
    public void setSelectedTextColor(int color) {
            wheelPicker.setSelectedItemTextColor(color);
    }

    /**
     * Set the selector color of wheel picker.
     *
     * @param color the color of selector.
     */
    public void setSelectorColor(int color) {
        // Colors the shared overlay view rather than the wheel itself.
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
        wheelPicker.setItemTextColor(color);
    }

    /**
     * Set the text size of items.
     *
     * @param size the size of text.
     */
    public void setTextSize(int size) {
        wheelPicker.setItemTextSize(size);
    }

    public void setVisibleItemCount(int count) {
        wheelPicker.setVisibleItemCount(count);
    }
}
