/*
 * Shows a list of matches as RecyclerView rows, each with a name, scientific name, match rate and
 * thumbnail. The list is typed Any, but onBindViewHolder casts every item to PojoMatch, so it must
 * hold only PojoMatch objects. Thumbnails load through ImageDownloadTask, capped at the thumbnail
 * dimension.
 */
package app.match

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.listeners.OnItemClickListener
import app.ui.helpers.setTextColorRes
import com.galnenix.R
import com.galnenix.repository.remote.pojo.PojoMatch

class MatchAdapter(private val matchList: List<Any>, private val onItemClickListener: OnItemClickListener<Any>) : RecyclerView.Adapter<MatchAdapter.MatchViewHolder>() {

    override fun onBindViewHolder(holder: MatchViewHolder, androidPosition: Int) {
        holder.bind(matchList[androidPosition] as PojoMatch)
        // A new listener is set on each bind, so the captured position is refreshed whenever the
        // row is rebound.
        holder.itemView.setOnClickListener { _ -> onItemClickListener.onItemClick(androidPosition, matchList[androidPosition]) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
            = MatchViewHolder.create(parent)

    override fun getItemCount() = matchList.size

    class MatchViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        companion object {
            fun create(parent: ViewGroup): MatchViewHolder {
                val item = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_match, parent, false)

                return MatchViewHolder(item)
            }
        }

        /**
         * The !! makes holder creation fail at once if item_match lacks one of these views.
         */
        private val tvName = itemView.findViewById<TextView>(R.id.name)!!
        private val tvScientificName = itemView.findViewById<TextView>(R.id.scientific_name)!!
        private val tvRate = itemView.findViewById<TextView>(R.id.rate)!!
        private val ivThumbnail = itemView.findViewById<ImageView>(R.id.thumbnail)!!

        /**
         * Used as the maximum width for downloaded thumbnails.
         */
        private val thumbnailSize = itemView.resources.getDimensionPixelOffset(R.dimen.thumbnail_size)

        fun bind(match: PojoMatch) {
            // Holders are recycled, so the previous row's image is cleared before the new one
            // loads.
            ivThumbnail.setImageDrawable(null)

            if (!TextUtils.isEmpty(match.thumbnailUrl)) {
                ImageDownloadTask(ivThumbnail, thumbnailSize).execute(match.thumbnailUrl)
            } else {
                // Rows without a thumbnail URL show a grey placeholder instead of starting a
                // download.
                ivThumbnail.setImageResource(R.drawable.ic_fish_grey)
            }

            tvName.text = match.name
            tvScientificName.text = match.scientificName
            tvRate.text = itemView.context.getString(R.string.match_rate, match.percentageMatched)

            // The color is set on every bind, so a recycled row never keeps the marked color by
            // mistake.
            tvName.setTextColorRes(if (match.marked) R.color.colorFishEndangered else R.color.colorTextPrimary)
        }
    }
}
