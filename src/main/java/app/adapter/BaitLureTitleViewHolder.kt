/*
 * Row holder for the bait and lure heading. bind fills the title from a species name, and tapping
 * the link passes ApplicationGlobal.promoCode to AppUtils.openUrl.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galnenix.R
import com.galnenix.repository.models.SpeciesDetailsItem
import com.galnenix.utils.ApplicationGlobal
import com.galnenix.utils.AppUtils

/**
 * Title row for the bait and lure section, with a link that opens ApplicationGlobal.promoCode.
 */
class BaitLureTitleViewHolder(
    itemView: View,
) : RecyclerView.ViewHolder(itemView) {

    private val titleView: TextView = itemView.findViewById(R.id.baitLureTitleView)
    private val linkView: TextView = itemView.findViewById(R.id.linkView)

    constructor(parent: ViewGroup) : this(
        LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_bait_lure_title, parent, false),
    ) {
        // The click listener is attached only in this constructor. A holder built straight from
        // the primary constructor has a link that does nothing when tapped.
        linkView.setOnClickListener { onLinkClick(it) }
    }

    fun bind(item: SpeciesDetailsItem.TitleBaitLure) {
        // The species name goes into the baitlure_baits format string rather than being shown on
        // its own.
        titleView.text = itemView.resources.getString(R.string.baitlure_baits, item.speciesName)
    }

    private fun onLinkClick(view: View) {
        AppUtils.openUrl(view.context, ApplicationGlobal.promoCode)
    }
}
