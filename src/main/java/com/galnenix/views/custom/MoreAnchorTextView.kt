/*
 * TextView that collapses to a given line count and shows a separate "more" view when the text is
 * longer than that; tapping that view removes the line limit, hides it and notifies the listener.
 * setCollapsedLines removes the limit at once and posts the check, so lineCount is read after
 * layout against the full text. The anchor must be set through setMoreAnchorView before the posted
 * check runs, or nothing is shown.
 */
package com.galnenix.views.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import app.listeners.ExpandListener

class MoreAnchorTextView(context: Context, attrs: AttributeSet): TextView(context, attrs) {

    private var moreView: View? = null
    private var expanded = false

    private fun updateMoreAnchor(maxLines: Int, listener: ExpandListener?) {
        // E.g. 6 lines with maxLines 3 collapses to 3 lines and shows the anchor; 3 lines keeps
        // the full text and hides it.
        val requiresExpand = lineCount > maxLines

        if (requiresExpand) {
            expanded = true
            setMaxLines(maxLines)

            moreView?.apply {
                visibility = View.VISIBLE
                setOnClickListener { onMoreClicked(this, listener) }
            }
        } else {
            expanded = false

            moreView?.apply {
                visibility = View.GONE
            }
        }
    }

    private fun onMoreClicked(moreView: View, listener: ExpandListener?) {
        // Int.MAX_VALUE removes the limit, so the full text is shown.
        setMaxLines(Int.MAX_VALUE)
        moreView.visibility = View.GONE
        listener?.onExpand()
    }

    fun setCollapsedLines(maxLines: Int, listener: ExpandListener?) {
        post { updateMoreAnchor(maxLines, listener) }
        setMaxLines(Int.MAX_VALUE)
    }

    fun setMoreAnchorView(anchor: View) {
        moreView = anchor
    }
}
