/*
 * Binds one weather sub-detail: an icon, a title string resource and a value, with an optional
 * trend arrow. The overview flag chooses between two layouts. Both must contain the same three
 * view ids for the field lookups to succeed.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galnenix.R
import com.galnenix.repository.models.ModelWeatherSubdetail

class WeatherSubdetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    constructor(parent: ViewGroup, overview: Boolean)
        : this(LayoutInflater.from(parent.context).inflate(if(overview) R.layout.list_item_weather_subdetail_overview else R.layout.list_item_weather_subdetail, parent, false))

    private val icon: ImageView = itemView.findViewById(R.id.image_icon)
    private val title: TextView = itemView.findViewById(R.id.text_title)
    private val value: TextView = itemView.findViewById(R.id.text_value)

    fun bind(item: ModelWeatherSubdetail){
        icon.setImageResource(item.icon)

        title.text = itemView.context.resources.getString(item.title)
        value.text = item.value
        // up set to true puts the up arrow on the value's right side, and false puts the down
        // arrow there. null passes 0, which clears any arrow left by a previous bind.
        value.setCompoundDrawablesWithIntrinsicBounds(0, 0,
            when(item.up){
                true -> R.drawable.ic_arrow_up_white_variable
                false -> R.drawable.ic_arrow_down
                null -> 0
            }, 0
        )
    }
}
