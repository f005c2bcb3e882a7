package app.ui.helpers

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the divider drawable between the cells of a grid of spanCount cells per line, laid out in
 * the given RecyclerView orientation; with includeEdge the last cell and last line get one too.
 * Each line is drawn inside the cell's own bounds, so no offsets are needed.
 */
class DividerDecoration(
    context: Context,
    private val orientation: Int,
    private val spanCount: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {
    private var divider: Drawable? = context.obtainStyledAttributes(intArrayOf(android.R.attr.listDivider))
        .run { getDrawable(0).also { recycle() } }

    fun setDrawable(drawable: Drawable) {
        divider = drawable
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val d = divider ?: return
        val count = parent.adapter?.itemCount ?: return
        val lastLineStart = (count - 1) / spanCount * spanCount
        val w = maxOf(d.intrinsicWidth, 1)
        val h = maxOf(d.intrinsicHeight, 1)
        val vertical = orientation == RecyclerView.VERTICAL
        for (i in 0 until parent.childCount) {
            val v = parent.getChildAt(i)
            val pos = parent.getChildAdapterPosition(v)
            if (pos == RecyclerView.NO_POSITION) continue
            // Between two cells of one line, then between two lines.
            val afterCell = includeEdge || pos % spanCount < spanCount - 1
            val afterLine = includeEdge || pos < lastLineStart
            if (if (vertical) afterCell else afterLine) {
                d.setBounds(v.right - w, v.top, v.right, v.bottom)
                d.draw(c)
            }
            if (if (vertical) afterLine else afterCell) {
                d.setBounds(v.left, v.bottom - h, v.right, v.bottom)
                d.draw(c)
            }
        }
    }
}
