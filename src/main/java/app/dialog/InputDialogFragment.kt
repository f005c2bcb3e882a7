/*
 * Bottom dialog that asks the user for a single text value and is configured entirely through the
 * argument Bundle built by newInstance. setupViews reads those arguments to fill the optional
 * title and description, the input's hint, type and line mode, and the two button labels. onClick
 * handles both buttons. Cancel dismisses the dialog. Confirm rejects blank input with a toast;
 * otherwise it passes the trimmed text and the type code from newInstance to the target fragment,
 * when that fragment implements InputDialogListener.
 */
package app.dialog

import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import app.listeners.InputDialogListener
import app.ui.binding.FrameDetailBinding
import com.galnenix.R

class InputDialogFragment : BaseBindingDialogFragment<FrameDetailBinding>(), View.OnClickListener {
    override fun setupViews() {
        // Inside run, this is the arguments Bundle, so the bare getString, getInt and getBoolean
        // calls read from it. Nothing is configured when arguments is null.
        arguments?.run {
            // The inner run rebinds this to the string, so the text assigned below is the argument
            // itself. When the value is empty or missing, the view keeps its layout visibility.
            getString("title")?.run {
                if (isNotEmpty()) {
                    getBinding()?.footerText?.visibility = View.VISIBLE
                    getBinding()?.footerText?.text = (this)
                }
            }

            getString("description")?.run {
                if (isNotEmpty()) {
                    getBinding()?.captionText?.visibility = View.VISIBLE
                    getBinding()?.captionText?.text = (this)
                }
            }

            getBinding()?.inputEdit?.hint = getString("input_hint")
            // getInt returns 0 for a missing key, but newInstance always stores a value,
            // TYPE_CLASS_TEXT by default.
            getBinding()?.inputEdit?.inputType = getInt("input_type")
            // Multiline switches to a fixed four-line box with no gravity. Otherwise the layout's
            // own line settings stay.
            if (getBoolean("input_multiline", false)) {
                getBinding()?.inputEdit?.isSingleLine = false
                getBinding()?.inputEdit?.setLines(4)
                getBinding()?.inputEdit?.maxLines = 4
                getBinding()?.inputEdit?.gravity = Gravity.NO_GRAVITY
            }

            // subtitle_text serves as the positive button and title_text as the negative one,
            // matching the ids handled in onClick.
            getBinding()?.subtitleText?.text = getString("positiveButtonText")
            getBinding()?.titleText?.text = getString("negativeButtonText")

            // The this@ label is required because a plain this here would be the Bundle.
            getBinding()?.subtitleText?.setOnClickListener(this@InputDialogFragment)
            getBinding()?.titleText?.setOnClickListener(this@InputDialogFragment)
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.title_text -> {
                dismiss()
            }
            R.id.subtitle_text -> {
                // Trimming turns whitespace-only input such as "   " into "", which triggers the
                // toast.
                val inputValue = getBinding()?.inputEdit?.text.toString().trim()
                if (inputValue == "") {
                    Toast.makeText(requireContext(),
                        R.string.toast_please_enter_value,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }else{
                    val listener = targetFragment as? InputDialogListener
                    if (listener != null) {
                        // Passes back the type given to newInstance unchanged. requireArguments
                        // does not throw here when the dialog was built by newInstance.
                        listener.onInputConfirmed(requireArguments().getInt("type"), getBinding()?.inputEdit?.text.toString().trim())
                        return
                    }
                }
            }
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FrameDetailBinding {
        return FrameDetailBinding.inflate(inflater, container, false)
    }

    override fun isFullScreen(): Boolean  = false

    companion object {
        /**
         * Each parameter is stored under a fixed key that setupViews reads back. An empty title or
         * description leaves that view as laid out.
         */
        fun newInstance(
            type: Int,
            title: String = "",
            description: String = "",
            inputHint: String = "",
            inputType: Int = InputType.TYPE_CLASS_TEXT,
            multiline: Boolean = false,
            positiveButtonText: String = "Okay",
            negativeButtonText: String = "Cancel"
        ): InputDialogFragment {
            return InputDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt("type", type)
                    putString("title", title)
                    putString("description", description)
                    putString("input_hint", inputHint)
                    putInt("input_type", inputType)
                    putBoolean("input_multiline", multiline)
                    putString("positiveButtonText", positiveButtonText)
                    putString("negativeButtonText", negativeButtonText)
                }
            }
        }
    }
}
