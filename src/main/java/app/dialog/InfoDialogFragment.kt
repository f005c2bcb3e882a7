/*
 * Shows a bottom dialog with a caption built from a string resource and processed by AppUtils, and
 * it closes when its title text is tapped. On dismissal it calls the target fragment with 1000, if
 * that fragment implements InfoDialogListener. When the host pauses, the dialog is dismissed
 * without that call.
 */
package app.dialog

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.listener.InfoDialogListener
import app.ui.binding.FrameLottieBinding
import com.galnenix.R
import com.galnenix.utils.AppUtils

class InfoDialogFragment : BaseBindingDialogFragment<FrameLottieBinding>(), View.OnClickListener {
    /**
     * Set in onPause so that onDismiss can tell a dismissal caused by pausing from one caused by
     * the user.
     */
    private var paused = false
    
    override fun setupViews() {
        getBinding().captionText.text = getString(R.string.info_dialog_input_flag_listing_fee, "support@app.example")
        AppUtils.highlightTexts(getBinding().captionText, arrayListOf(getString(R.string.info_dialog_input_flag_listing_fee_email)))
        AppUtils.linkSupportEmail(getBinding().captionText)

        getBinding()?.titleText?.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.title_text -> {
                dismiss()
            }
        }
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FrameLottieBinding {
        return FrameLottieBinding.inflate(inflater, container, false)
    }

    override fun isFullScreen(): Boolean = false

    override fun onPause() {
        super.onPause()
        // The flag is set before dismiss, so the onDismiss that dismiss leads to skips the
        // listener.
        paused = true
        dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // When paused, this returns before both the listener call and super.onDismiss.
        if (paused) return

        // The as? cast gives null when no target is set or the target does not implement the
        // listener, and then nothing is called.
        val listener = targetFragment as? InfoDialogListener
        listener?.onDialogDismissed(1000)
        super.onDismiss(dialog)
    }

    companion object {

    }
}
