/*
 * Callback reporting a dialog's dismissal along with an integer code.
 */
package app.listener

interface InfoDialogListener {
    fun onDialogDismissed(code: Int)
}
