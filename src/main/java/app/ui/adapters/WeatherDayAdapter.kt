package app.ui.adapters

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.galnenix.repository.models.ModelWeatherDay
import app.ui.listeners.OnItemClickListener
import app.adapter.WeatherDayViewHolder

class WeatherDayAdapter(private val itemClickListener: OnItemClickListener) : RecyclerView.Adapter<WeatherDayViewHolder>() {

    private val items = ArrayList<ModelWeatherDay>()
    /**
     * Starts at 0, so the first day is selected by default.
     */
    private var selectedPosition = 0

    /**
     * Selection changes and all rows rebind before the listener runs, so the old day is already
     * deselected. Taps on the current day are ignored.
     */
    private fun handleItemClick(position: Int, view: View) {
        if (selectedPosition != position) {
            selectedPosition = position
            notifyDataSetChanged()
            itemClickListener.onItemClick(position, position)
        }
    }

    override fun onBindViewHolder(holder: WeatherDayViewHolder, position: Int) {
        holder.bind(items[position])
        holder.itemView.isSelected = (selectedPosition == position)
        holder.itemView.setOnClickListener { view -> handleItemClick(position, view) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = WeatherDayViewHolder(parent)

    /**
     * Items and selection are replaced together, which keeps the selected index matched to the new
     * list.
     */
    fun setItems(items: List<ModelWeatherDay>, selectedPosition: Int) {
        this.items.clear()
        this.items.addAll(items)
        this.selectedPosition = selectedPosition
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemId(position: Int) =
        position.toLong()
}
