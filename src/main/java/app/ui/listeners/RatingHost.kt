/*
 * A single callback an implementer runs for the empty-state action.
 */
package app.ui.listeners

interface RatingHost {
    fun onEmptyStateAction()
}
