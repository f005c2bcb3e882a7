/*
 * Shows weather sub-details in rows whose holders all share one `compact` setting, fixed when the
 * adapter is built. `setItems` replaces the list and redraws all rows.
 */
package app.ui.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galnenix.repository.models.ModelWeatherSubdetail
import app.adapter.WeatherSubdetailViewHolder

class WeatherSubdetailAdapter(private val compact: Boolean) : RecyclerView.Adapter<WeatherSubdetailViewHolder>() {

    private val items = ArrayList<ModelWeatherSubdetail>()

    override fun onBindViewHolder(holder: WeatherSubdetailViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = WeatherSubdetailViewHolder(parent, compact)

    fun setItems(items: List<ModelWeatherSubdetail>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * Each item id is its position, so ids follow positions rather than the sub-details
     * themselves.
     */
    override fun getItemId(position: Int) =
        position.toLong()
}
