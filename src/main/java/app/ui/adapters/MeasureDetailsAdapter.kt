/*
 * Shows measure details in a RecyclerView where each item supplies its own view type: type 0
 * becomes an empty placeholder row and any other type becomes an info card. setItems replaces the
 * list and rebinds all rows.
 */
package app.ui.adapters

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.adapter.EmptyViewHolder
import app.adapter.InfoCardViewHolder
import com.galnenix.repository.models.MeasureDetailsItem

class MeasureDetailsAdapter(
    private val fragment: Fragment
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = ArrayList<MeasureDetailsItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            return EmptyViewHolder(parent)
        }

        return InfoCardViewHolder(parent)
    }

    /**
     * Only info card holders are bound. Any item whose view type is not 0 must be a
     * MeasureInfoCard, or the cast throws.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is InfoCardViewHolder -> {
                holder.bind(items[position] as MeasureDetailsItem.MeasureInfoCard)
            }
        }
    }

    override fun getItemViewType(position: Int) = items[position].viewType

    override fun getItemCount() = items.size

    fun setItems(data: List<MeasureDetailsItem>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }


}
