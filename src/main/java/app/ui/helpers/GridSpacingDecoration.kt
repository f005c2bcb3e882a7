/*
 * Sets item offsets for a grid of spanCount columns: outer columns get edge on their outer side
 * and half of spacing inward, every item gets spacing below, and only the first row gets spacing
 * above.
 */
package app.ui.helpers

import androidx.recyclerview.widget.RecyclerView

class GridSpacingDecoration(
    private val spacing: Int,
    private val edge: Int,
    private val spanCount: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: android.graphics.Rect, view: android.view.View, parent: androidx.recyclerview.widget.RecyclerView, state: androidx.recyclerview.widget.RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Assumes each item spans one column; with spanCount 3, position 5 is column 2, the last
        // column.
        val column = position % spanCount


        // Top spacing only for the first row
        if (position < spanCount) {
            outRect.top = spacing
        } else {
            outRect.top = 0
        }

        // Bottom spacing always
        outRect.bottom = spacing

        // Column edge spacing
        when (column) {
            // With spanCount 1 every item is column 0 and takes this branch, so its right side
            // gets spacing / 2 rather than edge.
            0 -> {
                outRect.left = edge
                outRect.right = spacing / 2
            }
            spanCount - 1 -> {
                outRect.left = spacing / 2
                outRect.right = edge
            }
            else -> {
                outRect.left = spacing / 2
                outRect.right = spacing / 2
            }
        }
    }
}
