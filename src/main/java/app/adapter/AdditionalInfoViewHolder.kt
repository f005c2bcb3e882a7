/*
 * Binds one additional-info text item, letting the text collapse behind a separate "more" view.
 * The caller passes in whether this item was already expanded, along with the listener to notify.
 * That keeps the expanded state outside the holder, so it survives recycling.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.listeners.ExpandListener
import com.galnenix.R
import com.galnenix.repository.models.SpeciesDetailsItem
import com.galnenix.views.custom.MoreAnchorTextView

class AdditionalInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    constructor(parent: ViewGroup) : this(
        LayoutInflater.from(parent.context).inflate(R.layout.additional_info_text_layout, parent, false)
    )

    private val detailText = itemView.findViewById<MoreAnchorTextView>(R.id.additional_info_txt)
    private val moreText = itemView.findViewById<TextView>(R.id.more_text)
    private val dividerView = itemView.findViewById<View>(R.id.divider)

    fun bind(item: SpeciesDetailsItem.AdditionalInfoText, expanded: Boolean, expandListener: ExpandListener) {
        detailText.text = item.info.info.trim().toString()
        if (item.expandable && !expanded) {
            // expanding is allowed and wasn't expanded yet
            detailText.setMoreAnchorView(moreText)
            // Collapses to 3 lines with moreText as the anchor, and hands the caller's listener to
            // the text view so the caller learns of the expansion.
            detailText.setCollapsedLines(3, expandListener)
        } else {
            // doesn't allow expanding or already expanded
            moreText.visibility = View.GONE
        }
        dividerView.visibility = if (item.showDivider) View.VISIBLE else View.GONE
    }

    companion object
}
