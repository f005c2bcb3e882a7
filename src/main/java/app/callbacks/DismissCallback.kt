/*
 * One no-argument callback, onDismiss, for reporting a dismissal.
 */
package app.callbacks

interface DismissCallback {
    fun onDismiss()
}
