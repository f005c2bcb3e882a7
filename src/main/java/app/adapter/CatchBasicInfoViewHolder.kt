/*
 * Fills the basic-info card of a catch-details list from a CatchBasicInfo item. For location,
 * notes and tag, bind shows either the label and its value or a matching "no ..." text. It sets
 * visibility both ways on every call because a recycled holder keeps whatever state its previous
 * item left. Time, release status, baits and method are always shown, and a "none" string stands
 * in when baits or method is null. The getters give outside code the three empty-state text views.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galnenix.R
import com.galnenix.repository.models.CatchDetailsItem

class CatchBasicInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    constructor(parent: ViewGroup) : this(LayoutInflater.from(parent.context).inflate(R.layout.list_item_catch_basic_info, parent, false))

    private val catchTime: TextView = itemView.findViewById(R.id.text_time)
    private val locationLabel: TextView = itemView.findViewById(R.id.text_location_label)
    private val locationValue: TextView = itemView.findViewById(R.id.text_location_value)
    private val releaseText: TextView = itemView.findViewById(R.id.text_catch_and_release)
    private val baitsValue: TextView = itemView.findViewById(R.id.text_baits_and_lures)
    private val methodValue: TextView = itemView.findViewById(R.id.text_method)
    private val notesLabel: TextView = itemView.findViewById(R.id.text_notes_label)
    private val notesValue: TextView = itemView.findViewById(R.id.text_notes)
    private val tagLabel: TextView = itemView.findViewById(R.id.text_tag_label)
    private val tagValue: TextView = itemView.findViewById(R.id.text_tag_id)
    private val noNotesText: TextView = itemView.findViewById(R.id.text_no_notes)
    private val noTagText: TextView = itemView.findViewById(R.id.text_no_tag)
    private val noLocationText: TextView = itemView.findViewById(R.id.text_no_location)

    fun bind(item: CatchDetailsItem.CatchBasicInfo){
        catchTime.text = item.catchTime

        // With no location the click listener is cleared too, so a recycled row cannot open a
        // location it no longer shows.
        if(item.catchLocation == null){
            locationLabel.visibility = View.GONE
            locationValue.visibility = View.GONE
            noLocationText.visibility = View.VISIBLE
            locationValue.setOnClickListener(null)
        } else {
            locationLabel.visibility = View.VISIBLE
            locationValue.visibility = View.VISIBLE
            noLocationText.visibility = View.GONE
            locationValue.text = item.catchLocation.toDMSFormattedString()
            // The listener is only set in this branch, which lets onLocationClick assume
            // catchLocation is non-null.
            locationValue.setOnClickListener { onLocationClick(item, it) }
        }

        // catchAndRelease is compared with true, so both null and false show the "kept" text.
        releaseText.text = itemView.resources.getString(if(item.catchAndRelease == true) R.string.catch_and_release_caught else R.string.catch_and_release_kept)

        baitsValue.text = item.baitsAndLures ?: itemView.resources.getString(R.string.none)
        methodValue.text = item.method ?: itemView.resources.getString(R.string.none)

        // An empty string counts as no notes, so a blank note shows the no-notes text instead of
        // an empty value.
        if(item.notes == null || item.notes == ""){
            notesLabel.visibility = View.GONE
            notesValue.visibility = View.GONE
            noNotesText.visibility = View.VISIBLE
        } else {
            notesLabel.visibility = View.VISIBLE
            notesValue.visibility = View.VISIBLE
            noNotesText.visibility = View.GONE

            notesValue.text = item.notes
        }

        // Tags follow the same rule as notes: null or empty shows the no-tag text.
        if(item.tagId == null || item.tagId == ""){
            tagLabel.visibility = View.GONE
            tagValue.visibility = View.GONE
            noTagText.visibility = View.VISIBLE
        } else {
            tagLabel.visibility = View.VISIBLE
            tagValue.visibility = View.VISIBLE
            noTagText.visibility = View.GONE

            tagValue.text = item.tagId
        }
    }

    private fun onLocationClick(info: CatchDetailsItem.CatchBasicInfo, view: View){
        // This depends on bind having set the listener only when catchLocation was non-null. A
        // null here would throw NullPointerException.
        info.catchLocation!!.openInMap(itemView.context)
    }

    fun getNoNotesText() = noNotesText

    fun getNoTagText() = noTagText

    fun getNoLocationText() = noLocationText
}
