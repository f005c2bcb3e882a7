/*
 * Lets a screen claim a back press; true means handled.
 */
package app.callbacks

interface BackPressHandler {
    fun handleBackPress(): Boolean
}
