/*
 * Shows app features as rated rows with a title, a description, a rating widget and a
 * center-cropped icon. The constructor's list is also the backing list, and `setItems` replaces
 * its contents and redraws every row. A row's position decides its dividers: only the first row
 * shows the top divider and only the last shows the bottom one.
 */
package app.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galnenix.R
import com.galnenix.repository.models.AppFeatureModel
import com.galnenix.views.custom.CustomRatingView

class AppFeatureRatingAdapter(private val context: Context, private val items: ArrayList<AppFeatureModel>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun setItems(items: List<AppFeatureModel>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RatingViewHolder) {
            holder.title.text = items[position].name
            holder.description3.text = items[position].description
            // A missing rating is shown as 5.
            holder.ratingView.setRating(items[position].rating ?: 5f)
            // The URL is used first, then the resource id, and the generic drawable only when both
            // are null.
            val image = items[position].imageUrl ?: items[position].imageResource ?: R.drawable.generic_platform
            Glide.with(context)
                .load(image)
                .centerCrop()
                .into(holder.icon)
            // Both branches set visibility because recycled holders keep the value from their
            // previous row. With a single item, that row is both first and last and shows both
            // dividers.
            if (position == items.size - 1) {
                holder.bottomDivider.visibility = View.VISIBLE
            } else {
                holder.bottomDivider.visibility = View.GONE
            }
            if (position == 0) {
                holder.topDivider.visibility = View.VISIBLE
            } else {
                holder.topDivider.visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.list_item_app_rating, parent, false)
        return RatingViewHolder(view)
    }

    inner class RatingViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.icon)
        val title: TextView = view.findViewById(R.id.title)
        val description3: TextView = view.findViewById(R.id.description3)
        val ratingView: CustomRatingView = view.findViewById(R.id.ratingView)
        val bottomDivider: View = view.findViewById(R.id.bottomDivider)
        val topDivider: View = view.findViewById(R.id.topDivider)
    }
}
