/*
 * For a RecyclerView laid out by ScrollZoomLayoutManager, scrolls horizontally by the manager's
 * snapOffset once a drag or fling comes to rest.
 */
package app.ui.helpers

import androidx.recyclerview.widget.RecyclerView
import com.galnenix.utils.ScrollZoomLayoutManager

class ScrollZoomScrollListener : RecyclerView.OnScrollListener() {
    private var scrolling = false

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

        super.onScrollStateChanged(recyclerView, newState)

        val manager = recyclerView.layoutManager
        // With any other layout manager, only the flag is set and no snapping happens.
        if (manager !is ScrollZoomLayoutManager) {
            scrolling = true
            return
        }

        // A false flag marks motion that has not been snapped yet; reaching idle calls
        // smoothScrollBy once, and that scroll's own states repeat the check.
        if (scrolling.not()) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                recyclerView.smoothScrollBy(manager.snapOffset, 0)
            }
            scrolling = true
        }

        if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
            scrolling = false
        }
    }
}
