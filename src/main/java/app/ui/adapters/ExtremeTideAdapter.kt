/*
 * Lists ModelExtremeTide entries in a single row type, each bound by ExtremeTideViewHolder;
 * setTides replaces the whole list and redraws every row.
 */
package app.ui.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ExtremeTideViewHolder
import com.galnenix.repository.models.ModelExtremeTide

class ExtremeTideAdapter: RecyclerView.Adapter<ExtremeTideViewHolder>() {
    private val tides = mutableListOf<ModelExtremeTide>()

    fun setTides(items: List<ModelExtremeTide>) {
        tides.clear()
        tides.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int { return tides.size }

    /**
     * The id is the row's position, so after setTides a different tide at the same position gets
     * the same id.
     */
    override fun getItemId(position: Int): Long { return position.toLong() }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): ExtremeTideViewHolder { return ExtremeTideViewHolder(parent) }

    override fun onBindViewHolder(holder: ExtremeTideViewHolder, position: Int) {
        bindTide(holder, position)
    }

    private fun bindTide(holder: ExtremeTideViewHolder, position: Int) {
        val tide = tides[position]
        holder.bind(tide)
    }
}
