/*
 * Binds a single row that invites the user to view regulations for one species. getRegulationsText
 * exposes that text view.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galnenix.R
import com.galnenix.repository.models.CatchDetailsItem

class ViewRegulationsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    constructor(parent: ViewGroup) : this(LayoutInflater.from(parent.context).inflate(R.layout.list_item_view_regulations, parent, false))

    private val regulationsText : TextView = itemView.findViewById(R.id.text_regulations)

    fun bind(item: CatchDetailsItem.ViewRegulations){
        // The species name fills the format argument of the view_regulations_text string resource.
        regulationsText.text = itemView.context.getString(R.string.view_regulations_text, item.speciesName)
    }

    fun getRegulationsText() = regulationsText
}
