/*
 * Reports confirmed text input together with the caller's integer request code.
 */
package app.listeners

interface InputDialogListener {
    fun onInputConfirmed(requestCode: Int, input: String)
}
