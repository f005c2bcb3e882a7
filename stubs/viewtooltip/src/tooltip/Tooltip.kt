// Stands in for ViewTooltip (com.github.florent37:viewtooltip, not served here), under the name the
// code imports: a coloured text bubble shown above a view, hidden by a tap on it or after a delay.
package tooltip

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

class Tooltip private constructor(private val activity: Activity, private val root: ViewGroup?, private val anchor: View) {

    /** Above the view is the one position asked for. */
    enum class Position { TOP }

    private var hideAfter = 0L
    private var clickToHide = false
    private var color = Color.BLACK
    private var text: CharSequence = ""

    fun autoHide(autoHide: Boolean, duration: Long) = apply { hideAfter = if (autoHide) duration else 0L }

    fun clickToHide(clickToHide: Boolean) = apply { this.clickToHide = clickToHide }

    fun color(color: Int) = apply { this.color = color }

    fun text(text: CharSequence) = apply { this.text = text }

    /**
     * The position is ignored in this stub, so the bubble always goes above the view; ViewTooltip
     * places it on the side given.
     */
    fun position(position: Position) = this

    fun show() {
        val density = activity.resources.displayMetrics.density
        val label = TextView(activity).apply {
            text = this@Tooltip.text
            setTextColor(Color.WHITE)
            val pad = (10 * density).toInt()
            setPadding(pad, pad / 2, pad, pad / 2)
            background = GradientDrawable().apply {
                setColor(this@Tooltip.color)
                cornerRadius = 8 * density
            }
        }
        val popup = PopupWindow(label, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (clickToHide) label.setOnClickListener { popup.dismiss() }
        anchor.post {
            if (activity.isFinishing) return@post
            label.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            val at = IntArray(2)
            anchor.getLocationInWindow(at)
            val x = at[0] + (anchor.width - label.measuredWidth) / 2
            val y = at[1] - label.measuredHeight - (4 * density).toInt()
            popup.showAtLocation(root ?: anchor.rootView, Gravity.NO_GRAVITY, x, y)
            if (hideAfter > 0) label.postDelayed({ popup.dismiss() }, hideAfter)
        }
    }

    companion object {
        fun create(activity: Activity, root: ViewGroup?, anchor: View) = Tooltip(activity, root, anchor)
    }
}
