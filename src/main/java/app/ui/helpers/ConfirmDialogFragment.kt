/*
 * Shows a Material confirmation dialog whose positive button runs the caller's listener and whose
 * negative button only dismisses.
 */
package app.ui.helpers

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.galnenix.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * The defaults let the fragment be built with no arguments; such an instance has empty texts and a
 * null action, which onCreate treats as a restored copy.
 */
class ConfirmDialogFragment(
    private val title: String = "",
    private val message: String = "",
    private val action: DialogInterface.OnClickListener? = null
) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A copy that the system restores has no action; its host shows the dialog again.
        if (action == null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {


        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(requireContext().getString(R.string.yes), action)
            .setNegativeButton(requireContext().getString(R.string.dismiss)) { dialog, _ -> dialog.dismiss() }
            .create()
    }
}
