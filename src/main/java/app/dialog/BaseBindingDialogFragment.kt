/*
 * Base for dialog fragments whose content comes from a view binding that each subclass creates.
 * onCreate applies a no-title bottom-dialog style, and onCreateView inflates and stores the
 * binding. onActivityCreated then sizes and styles the window before calling setupViews, and
 * onDestroyView clears the binding. Subclasses reach their views through getBinding, which works
 * only between onCreateView and onDestroyView.
 */
package app.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding
import com.galnenix.R

abstract class BaseBindingDialogFragment<VB : ViewBinding?> : DialogFragment() {
    /**
     * Holds the binding only while the view exists. It is null before onCreateView and after
     * onDestroyView.
     */
    private var binding: VB? = null

    abstract fun setupViews()
    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): VB
    abstract fun isFullScreen(): Boolean

    /**
     * Throws a NullPointerException when called outside the view's lifetime, because binding is
     * null then.
     */
    protected fun getBinding(): VB{
        return binding!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_BottomDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        binding = createBinding(inflater, container)
        return binding!!.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.apply {
            // Full screen fills both dimensions. Otherwise the width fills and the height wraps
            // the content.
            if (isFullScreen()) window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
            else window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
            // The transparent window background leaves only the content layout's own drawn
            // background visible.
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window!!.setWindowAnimations(R.style.AppTheme_BottomDialog_Transition)
        }

        // Runs last, so subclasses see a bound view inside an already sized window.
        setupViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference lets the old view hierarchy be freed while the fragment itself
        // may stay alive.
        binding = null
    }

}
