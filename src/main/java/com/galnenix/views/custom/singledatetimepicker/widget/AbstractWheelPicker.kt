/*
 * Keeps one scroll position, offset, in pixels; item i sits on the centre line when offset equals
 * i times itemHeight. Gestures move offset, then settle rounds to the nearest row and animateTo
 * slides there. Only when that slide ends uncancelled does select wrap the index, store it and
 * call onItemSelected if it changed, while setSelectedItemPosition and setDefault jump without the
 * callback. On inflation resetState runs first, then createItemList fills the adapter, then
 * defaultValue is selected.
 */
package com.galnenix.views.custom.singledatetimepicker.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.roundToInt

/**
 * A vertical wheel of items drawn as text; the item on the centre line is the selected one.
 * Subclasses give the items (createItemList, after resetState on inflation) and hear
 * onItemSelected once a scroll settles on a new item.
 */
abstract class AbstractWheelPicker<V>(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    abstract val defaultValue: V?

    abstract fun onItemSelected(position: Int, item: V)

    abstract fun createItemList(): MutableList<V>

    abstract fun resetState()

    val adapter = Adapter()
    var currentItemPosition = 0
        private set
    var isCyclic = false
        set(value) { field = value; invalidate() }
    private var curved = false
    /**
     * Sets the measured height in rows; onDraw draws visibleItemCount / 2 + 1 rows either side of
     * the centre, so 7 gives 4 each way, and part-shown rows fill the edges.
     */
    private var visibleItemCount = 7
    private var itemTextColor = Color.GRAY
    private var selectedItemTextColor = Color.BLACK
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 18 * resources.displayMetrics.scaledDensity
    }
    /** Pixels scrolled from item 0 on the centre line. */
    private var offset = 0f
    private var animator: ValueAnimator? = null
    /**
     * Twice the text size: 18 sp at a scaled density of 2 is 36 px text in 72 px rows; every
     * conversion between offset and index goes through it.
     */
    private val itemHeight get() = paint.textSize * 2

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            // Stopping a running slide here makes its end listener skip select, and returning true
            // lets the detector go on to report scroll and fling.
            animator?.cancel()
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
            // dy is the previous y minus the current y, so dragging up raises offset and brings
            // later items to the centre; without wrapping, offset stays between item 0 and the
            // last item.
            offset += dy
            if (!isCyclic) offset = offset.coerceIn(0f, maxOf(0, adapter.itemCount - 1) * itemHeight)
            invalidate()
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, vx: Float, vy: Float): Boolean {
            // Projects the fling a quarter of its velocity ahead: an upward fling at 2,000 px/s
            // (vy = -2000) aims 500 px further on.
            settle(offset - vy / 4)
            return true
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            settle(offset + e.y - height / 2f)
            return true
        }
    })

    override fun onFinishInflate() {
        super.onFinishInflate()
        resetState()
        notifyItemsChanged()
        defaultValue?.let { setDefault(it) }
    }

    fun notifyItemsChanged() {
        adapter.setItems(createItemList())
    }

    /** Rebuilds the items and keeps the selected value where it still stands. */
    fun reloadItems() {
        val current = adapter.items.getOrNull(currentItemPosition)
        notifyItemsChanged()
        if (current != null) setDefault(current)
    }

    /** Selects the item at once, without telling onItemSelected. */
    fun setDefault(item: V) {
        val position = adapter.getPosition(item)
        if (position >= 0) setSelectedItemPosition(position)
    }

    fun setSelectedItemPosition(position: Int) {
        animator?.cancel()
        currentItemPosition = position.coerceIn(0, maxOf(0, adapter.itemCount - 1))
        offset = currentItemPosition * itemHeight
        invalidate()
    }

    /** Scrolls to the item and then reports it like a user's choice. */
    fun scrollToPosition(position: Int) {
        // Out-of-range positions are ignored; select calls onItemSelected only when the final
        // index differs from currentItemPosition.
        if (position in 0 until adapter.itemCount) animateTo(position)
    }

    fun setCurved(curved: Boolean) {
        this.curved = curved
        invalidate()
    }

    fun setSelectedItemTextColor(color: Int) {
        selectedItemTextColor = color
        invalidate()
    }

    fun setItemTextColor(color: Int) {
        itemTextColor = color
        invalidate()
    }

    fun setItemTextSize(size: Int) {
        paint.textSize = size.toFloat()
        offset = currentItemPosition * itemHeight
        requestLayout()
    }

    fun setVisibleItemCount(count: Int) {
        visibleItemCount = count
        requestLayout()
    }

    private fun settle(target: Float) {
        // Rounds to the nearest row: with 72 px rows, a target of 250 px is 3.47 rows, so row 3. A
        // cyclic wheel may go below 0 or past the end, which select wraps.
        var index = (target / itemHeight).roundToInt()
        if (!isCyclic) index = index.coerceIn(0, maxOf(0, adapter.itemCount - 1))
        animateTo(index)
    }

    private fun animateTo(index: Int) {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(offset, index * itemHeight).apply {
            // Takes 150 ms plus 1 ms per 4 px of travel, capped at 800 ms: a 720 px slide takes
            // 330 ms.
            duration = (150 + abs(index * itemHeight - offset) / 4).toLong().coerceAtMost(800)
            addUpdateListener { offset = it.animatedValue as Float; invalidate() }
            addListener(object : AnimatorListenerAdapter() {
                // onAnimationEnd also runs after a cancel, so this flag keeps an interrupted slide
                // from selecting.
                private var cancelled = false
                override fun onAnimationCancel(animation: Animator) { cancelled = true }
                override fun onAnimationEnd(animation: Animator) { if (!cancelled) select(index) }
            })
            start()
        }
    }

    private fun select(index: Int) {
        val count = adapter.itemCount
        if (count == 0) return
        // floorMod wraps both ways: with 10 items, index -1 becomes 9 and 12 becomes 2. Resetting
        // offset to that row keeps a cyclic wheel's offset bounded without a visible jump.
        val position = Math.floorMod(index, count)
        offset = position * itemHeight
        invalidate()
        if (position != currentItemPosition) {
            currentItemPosition = position
            onItemSelected(position, adapter.getItem(position))
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled || adapter.itemCount == 0) return false
        parent?.requestDisallowInterceptTouchEvent(true)
        val handled = gestures.onTouchEvent(event)
        // A fling or tap during this up has already started a slide; otherwise a plain drag is
        // settled here.
        if (event.actionMasked == MotionEvent.ACTION_UP && animator?.isRunning != true) settle(offset)
        return handled || event.actionMasked == MotionEvent.ACTION_UP
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val textWidth = adapter.items.maxOfOrNull { paint.measureText(it.toString()) } ?: 0f
        setMeasuredDimension(
            resolveSize((textWidth + itemHeight).toInt() + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize((itemHeight * visibleItemCount).toInt() + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val count = adapter.itemCount
        if (count == 0) return
        val centre = offset / itemHeight
        val half = visibleItemCount / 2 + 1
        val selected = centre.roundToInt()
        val textCentre = (paint.descent() + paint.ascent()) / 2
        for (i in selected - half..selected + half) {
            if (!isCyclic && i !in 0 until count) continue
            val distance = i - centre
            // Curved rows are squashed and faded by cos(distance / half · π/2): 1 at the centre,
            // about 0.71 two rows off when half is 4, and 0 at half rows.
            val scale = if (curved) cos(distance / half * Math.PI / 2).toFloat().coerceAtLeast(0f) else 1f
            paint.color = if (i == selected) selectedItemTextColor else itemTextColor
            paint.alpha = (255 * scale).toInt()
            canvas.save()
            val y = height / 2f + distance * itemHeight * (if (curved) 0.9f else 1f)
            canvas.scale(1f, scale, width / 2f, y)
            canvas.drawText(adapter.getItem(Math.floorMod(i, count)).toString(), width / 2f, y - textCentre, paint)
            canvas.restore()
        }
    }

    inner class Adapter {
        internal var items: List<V> = emptyList()
        val itemCount get() = items.size

        fun getItem(position: Int): V = items[position]

        fun getPosition(item: V): Int = items.indexOf(item)

        fun setItems(items: List<V>) {
            // The list is copied, so later changes to the caller's list do not reach the wheel; a
            // shorter list pulls the position back to its last item.
            this.items = ArrayList(items)
            if (currentItemPosition >= items.size) currentItemPosition = maxOf(0, items.size - 1)
            offset = currentItemPosition * itemHeight
            requestLayout()
            invalidate()
        }
    }
}
