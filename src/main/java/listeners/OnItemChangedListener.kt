/*
 * Callback type passing a changed item untyped, so implementers must cast.
 */
package listeners

interface OnItemChangedListener {
    fun onItemChanged(item: Any)
}
