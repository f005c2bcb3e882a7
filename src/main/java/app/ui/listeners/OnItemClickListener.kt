/*
 * Reports a click by list position together with the clicked item.
 */
package app.ui.listeners

interface OnItemClickListener<T> {
    fun onItemClick(position: Int, item: T)
}
