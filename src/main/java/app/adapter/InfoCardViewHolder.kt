/*
 * Shows a titled, colour-tinted info card for two item kinds. Profile cards can collapse their
 * detail to 4 lines behind a more anchor, using the expanded state and listener the caller
 * supplies. Measure cards always show the full detail and hide the anchor.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.listeners.ExpandListener
import app.ui.helpers.getColorStateListFromRes
import com.galnenix.R
import com.galnenix.repository.models.MeasureDetailsItem
import com.galnenix.repository.models.SpeciesDetailsItem
import com.galnenix.views.custom.MoreAnchorTextView

class InfoCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    constructor(parent: ViewGroup) : this(
        LayoutInflater.from(parent.context).inflate(R.layout.info_card, parent, false)
    ) {
        // This body runs after the primary constructor has set up the view fields, so detailText
        // and moreText are already found here.
        detailText.setMoreAnchorView(moreText)
    }

    private val titleText = itemView.findViewById<TextView>(R.id.label)
    private val detailText = itemView.findViewById<MoreAnchorTextView>(R.id.detail_txt)
    private val moreText = itemView.findViewById<TextView>(R.id.more_text)

    /** Collapses the detail text to 4 lines unless it was already expanded */
    fun bind(item: SpeciesDetailsItem.ProfileInfoCard, expanded: Boolean, expandListener: ExpandListener) {
        titleText.setText(item.title)
        val newDetail = item.detail.trim().toString()
        // The text is reset only when the new detail differs from what the view holds, so an equal
        // rebind leaves the collapse state untouched.
        if (newDetail != detailText.text) {
            detailText.text = newDetail
            if (!expanded) {
                detailText.setMoreAnchorView(moreText)
                detailText.setCollapsedLines(4, expandListener)
            } else {
                moreText.visibility = View.GONE
            }
        }
        itemView.backgroundTintList = itemView.context.getColorStateListFromRes(item.cardColorRes)
    }

    fun bind(item: MeasureDetailsItem.MeasureInfoCard) {
        titleText.setText(item.title)
        detailText.text = item.detail.trim().toString()
        moreText.visibility = View.GONE
        itemView.backgroundTintList = itemView.context.getColorStateListFromRes(item.cardColorRes)
    }

    companion object
}
