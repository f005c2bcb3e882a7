/*
 * Shows a list of image strings in a RecyclerView and opens a full-screen viewer when a row is
 * tapped. setItems replaces the whole list and rebinds every row. Each bound row gets a click
 * handler that passes the entire list plus its own position to openFullScreen, so the viewer can
 * start at the tapped image.
 */
package app.ui.adapters

import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ImageViewHolder
import app.ui.helpers.openFullScreen

class ImageListAdapter(
    private val fragment: Fragment
) : RecyclerView.Adapter<ImageViewHolder>() {

    private val items = ArrayList<String>()
    private var recyclerView: RecyclerView? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        return ImageViewHolder(parent)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    fun setItems(items: List<String>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * The click handler captures position at bind time, and it stays correct because setItems
     * calls notifyDataSetChanged, which rebinds all rows. requireActivity throws if the fragment
     * is not attached, and the cast requires the host to be an AppCompatActivity.
     */
    private fun bindItem(holder: ImageViewHolder, position: Int) {
        holder.bind(items[position])
        holder.itemView.setOnClickListener {
            openFullScreen(fragment.requireActivity() as AppCompatActivity, items, position)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        super.onAttachedToRecyclerView(recyclerView)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
        super.onDetachedFromRecyclerView(recyclerView)
    }
}
