/*
 * Shows weather details as a mixed list in which each item's `viewType` chooses one of four holder
 * kinds: location, basic details, tides or more details. `onCreateViewHolder` maps the type number
 * to a holder, and `onBindViewHolder` picks the item's subtype from the holder's class and casts
 * the item to it.
 */
package app.ui.adapters

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.galnenix.repository.models.WeatherDetailsItem
import app.adapter.TidesViewHolder
import app.adapter.WeatherDetailsMoreViewHolder
import app.adapter.WeatherDetailsViewHolder
import app.adapter.WeatherLocationViewHolder

class WeatherDetailsAdapter(private val fragment: Fragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = ArrayList<WeatherDetailsItem>()

    fun setItems(items: List<WeatherDetailsItem>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {
        // Each item supplies its own view type number, which `onCreateViewHolder` then maps to a
        // holder.
        return items[position].viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast in each branch requires that an item's `viewType` matches its subtype; a
        // mismatch throws a ClassCastException. A holder that matches no branch is left unbound.
        when (holder) {
            is WeatherLocationViewHolder -> {
                val locationItem = items[position] as WeatherDetailsItem.WeatherDetailsLocation
                holder.bind(locationItem)
            }
            is WeatherDetailsViewHolder -> {
                val detailsItem = items[position] as WeatherDetailsItem.WeatherDetailsBasic
                holder.bindWeatherDetails(detailsItem)
            }
            is TidesViewHolder -> {
                val tidesItem = items[position] as WeatherDetailsItem.TidesDetails
                holder.bindWeatherTides(tidesItem)
            }
            is WeatherDetailsMoreViewHolder -> {
                val detailsItem = items[position] as WeatherDetailsItem.WeatherDetailsMore
                holder.bindWeatherDetails(detailsItem)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            // Types 0 to 2 map to location, basic details and tides. Any other number, including a
            // negative one, produces the more-details holder.
            0 -> WeatherLocationViewHolder(parent)
            1 -> WeatherDetailsViewHolder(parent)
            2 -> TidesViewHolder(parent)
            else -> WeatherDetailsMoreViewHolder(parent)
        }
}
