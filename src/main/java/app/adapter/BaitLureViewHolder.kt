/*
 * Binds one bait or lure row in a species-details list. The secondary constructor inflates the row
 * layout, and the fields look up its views once. bind copies the lure's name and company into text
 * views, loads its image with Glide, and makes the link text open the lure's affiliate links
 * through AppUtils.openUrl.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.galnenix.R
import com.galnenix.repository.models.SpeciesDetailsItem
import com.galnenix.repository.remote.pojo.PojoBaitLure
import com.galnenix.utils.AppUtils

class BaitLureViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The view is inflated with attachToRoot false because RecyclerView adds item views to the
     * parent itself.
     */
    constructor(parent: ViewGroup) : this(LayoutInflater.from(parent.context).inflate(R.layout.list_item_bait_lure, parent, false))

    private val nameText: TextView = itemView.findViewById(R.id.text_name)
    private val companyText: TextView = itemView.findViewById(R.id.text_company)
    private val photo: ImageView = itemView.findViewById(R.id.image_fish)
    private val linkView: TextView = itemView.findViewById(R.id.text_link)

    fun bind(item: SpeciesDetailsItem.BaitLureItem){
        val baitLure = item.baitLure

        nameText.text = baitLure.name
        companyText.text = baitLure.companyName

        // The image is scaled to fit inside the view and then given rounded corners sized by the
        // list-item corner dimension. The placeholder shows until loading finishes.
        Glide.with(itemView.context)
            .load(baitLure.imageUrl)
            .placeholder(R.drawable.ic_fish)
            .transform(com.bumptech.glide.load.resource.bitmap.FitCenter(),
                com.bumptech.glide.load.resource.bitmap.RoundedCorners(itemView.resources.getDimensionPixelSize(R.dimen.corner_list_item))
            )
            .into(photo)

        // The listener is replaced on every bind, so a recycled row opens the links of the lure it
        // currently shows.
        linkView.setOnClickListener { onLinkClick(baitLure, it) }
    }

    private fun onLinkClick(lure: PojoBaitLure, view: View){
        AppUtils.openUrl(itemView.context, lure.affiliateLinks)
    }
}
