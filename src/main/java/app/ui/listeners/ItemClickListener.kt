/*
 * Reports a click by position, with its view holder and item.
 */
package app.ui.listeners

interface ItemClickListener<VH, T> {
    fun onItemClick(position: Int, viewHolder: VH, item: T)
}
