/*
 * Lays out equally sized items in one horizontal row and enlarges the item nearest the centre of
 * the available width, up to scaleFactor. w1 measures one item to fix item size, spacing and start
 * offsets, then records each position's content offset. scrollOffset is the only scroll state and
 * is kept between 0 and getMaxScrollOffset(). W1 moves attached children by the clamped delta and
 * rescales them, then layoutItems removes children that left the window and adds positions that
 * entered it, tracking both in attachedItems.
 */
package com.galnenix.utils

import android.content.Context
import android.graphics.PointF
import android.util.SparseBooleanArray
import android.util.SparseIntArray
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class ScrollZoomLayoutManager(
    private val context: Context,
    private var spacing: Int
) : RecyclerView.LayoutManager() {

    companion object {
        
    }

    /**
     * This is the distance between neighbouring items' left edges. w1 sets it to itemWidth × (1 +
     * (scaleFactor − 1) / 2) + spacing, e.g. 200 × 1.075 + 20 = 235.
     */
    private var itemSpacing = 0
    private var itemWidth = 0
    private var itemHeight = 0

    private var startOffsetX = 0
    private var startOffsetY = 0
    /**
     * Pixels scrolled from the start; position i is centred when this equals i × itemSpacing.
     */
    private var scrollOffset = 0

    /**
     * A value of -1 makes w1 centre items vertically; any other value is used as the top offset as
     * is.
     */
    private var fixedVerticalOffset = -1

    private val attachedItems = SparseBooleanArray()
    private val itemOffsets = SparseIntArray()
    private var scaleFactor = 1.15f

    private fun computeScrollVector(x: Int): PointF? {
        if (l0() == 0) {
            return null
        }
        val v = k0(0)
        val direction = if (x < E0(v!!)) -1 else 1
        return PointF(direction.toFloat(), 0f)
    }

    /**
     * x is an on-screen left edge. Scale is scaleFactor when the item is exactly centred and falls
     * linearly to 1 once it is itemWidth away. For example, available width 1000, itemWidth 200
     * and x 450 give deltaX 50, gap 150 and scale 1.1125.
     */
    private fun calculateScale(x: Int): Float {
        val deltaX = Math.abs(x - (getAvailableWidth() - itemWidth) / 2)
        val gap = itemWidth - deltaX
        return 1 + (scaleFactor - 1f) / itemWidth * (if (gap > 0) gap.toFloat() else 0f)
    }

    private fun clampScrollOffset() {
        if (scrollOffset < 0) {
            scrollOffset = 0
        }
        if (scrollOffset > getMaxScrollOffset()) {
            scrollOffset = getMaxScrollOffset()
        }
    }

    private fun getAvailableWidth(): Int {
        return L0() - q() - y()
    }

    /**
     * This is the offset that centres the last position, e.g. w() of 5 with spacing 235 gives 940.
     */
    private fun getMaxScrollOffset(): Int {
        return (w() - 1) * itemSpacing
    }

    private fun getAvailableHeight(): Int {
        return y0() - b() - x()
    }

    /**
     * Children whose on-screen left falls outside the range from -itemWidth - y() to
     * getAvailableWidth() are removed and unflagged. Then every in-range position not flagged in
     * attachedItems gets a new view, so no position is added twice.
     */
    private fun layoutItems(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (state.f()) {
            return
        }



        for (i in 0 until l0()) {
            val child = k0(i)
            if (child != null) {
                val pos = E0(child)
                if (itemOffsets.get(pos) - scrollOffset + startOffsetX > getAvailableWidth() ||
                    itemOffsets.get(pos) - scrollOffset + startOffsetX < -itemWidth - y()
                ) {
                    attachedItems.put(pos, false)
                    M1(child, recycler)
                }
            }
        }
        for (i in 0 until w()) {
            if (itemOffsets.get(i) - scrollOffset + startOffsetX <= getAvailableWidth() &&
                itemOffsets.get(i) - scrollOffset + startOffsetX >= -itemWidth - y() &&
                attachedItems.get(i) == false
            ) {
                val v = recycler.o(i)
                Z0(v!!, 0, 0)
                E(v!!)
                val viewLeft = itemOffsets.get(i) - scrollOffset
                // Scale uses the on-screen left edge, which is the coordinate calculateScale
                // expects.
                val scale = calculateScale(viewLeft + startOffsetX)
                v.rotation = 0f
                X0(
                    v, startOffsetX + viewLeft, startOffsetY,
                    startOffsetX + viewLeft + itemWidth, startOffsetY + itemHeight
                )
                attachedItems.put(i, true)
                v.scaleX = scale
                v.scaleY = scale
            }
        }
    }

    override fun L(): Boolean {
        return true
    }

    override fun W1(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        var delta = dx
        // Delta is clamped so scrollOffset never leaves its range, e.g. scrollOffset 100 with dx
        // -300 consumes only -100. The returned value is what was actually scrolled.
        if (scrollOffset + dx < 0) {
            delta = -scrollOffset
        } else if (scrollOffset + dx > getMaxScrollOffset()) {
            delta = getMaxScrollOffset() - scrollOffset
        }
        scrollOffset += delta

        for (i in 0 until l0()) {
            val child = k0(i)
            val scale = calculateScale(child!!.left)
            X0(
                child,
                child.left - delta,
                child.top,
                child.right - delta,
                child.bottom
            )
            child.scaleX = scale
            child.scaleY = scale
        }

        layoutItems(recycler, state)

        return delta
    }

    override fun X1(position: Int) {
        // Out-of-range positions are ignored, and an unchanged offset triggers no T1() call.
        if (position < 0 || position > w() - 1) {
            return
        }
        val offset = position * itemSpacing
        if (offset != scrollOffset) {
            scrollOffset = offset
            clampScrollOffset()
            T1()
        }
    }

    override fun d1(oldAdapter: RecyclerView.Adapter<*>?, newAdapter: RecyclerView.Adapter<*>?) {
        J1()
        scrollOffset = 0
    }

    override fun f0(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun i2(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        val linearSmoothScroller = object : LinearSmoothScroller(context) {
            override fun a(targetPosition: Int): PointF? {
                return computeScrollVector(targetPosition)
            }
        }
        linearSmoothScroller.p(position)
        j2(linearSmoothScroller)
    }

    fun getNearestPosition(): Int {
        // Rounds to the closest centred position, e.g. scrollOffset 400 with spacing 235 gives
        // 1.70, which rounds to 2.
        return Math.round(scrollOffset / itemSpacing.toFloat())
    }

    fun getSnapOffset(): Int {
        val nearestViewPos = getNearestPosition()
        // This is the signed distance to that position's centre, e.g. 2 × 235 − 400 = 70 ahead;
        // negative values point back.
        return nearestViewPos * itemSpacing - scrollOffset
    }

    override fun w1(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // With no items, nothing is laid out and the scroll resets.
        if (w() == 0) {
            X(recycler)
            scrollOffset = 0
            return
        }

        // Sizes are measured from the position-0 view only when no children are attached, and that
        // size is then used for every item.
        if (l0() == 0) {
            val v = recycler.o(0)
            E(v!!)
            Z0(v, 0, 0)
            itemWidth = u0(v)
            itemHeight = t0(v)
            itemSpacing = (itemWidth * (1 + (scaleFactor - 1f) / 2) + spacing).toInt()
            startOffsetX = (getAvailableWidth() - itemWidth) / 2
            startOffsetY = if (fixedVerticalOffset == -1) {
                (getAvailableHeight() - itemHeight) / 2
            } else {
                fixedVerticalOffset
            }
            Y(v, recycler)
        }
        var offset = 0
        // Offsets are rebuilt and every flag is cleared, so layoutItems adds all in-range
        // positions afresh.
        for (i in 0 until w()) {
            itemOffsets.put(i, offset)
            attachedItems.put(i, false)
            offset += itemSpacing
        }
        X(recycler)
        clampScrollOffset()
        layoutItems(recycler, state)
    }
}
