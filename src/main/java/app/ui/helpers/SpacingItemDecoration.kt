/*
 * Adds spacing after each item along the list's orientation, and also before the first item when
 * includeEdge is set.
 */
package app.ui.helpers

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(
    private val spacing: Int,
    private val orientation: Int = RecyclerView.VERTICAL,
    private val includeEdge: Boolean = false
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        when {
            // Any orientation other than VERTICAL is treated as horizontal.
            orientation == RecyclerView.VERTICAL -> {
                outRect.bottom = spacing
                // Only adapter position 0 gets the leading space, so both ends of the list are
                // spaced only when includeEdge is true.
                if (includeEdge && position == 0)
                    outRect.top = spacing
            }
            else -> {
                outRect.right = spacing
                if (includeEdge && position == 0)
                    outRect.left = spacing
            }
        }
    }
}
