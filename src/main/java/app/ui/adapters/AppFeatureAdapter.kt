/*
 * Shows a list of app features, each as a title, a description and an icon with rounded corners
 * and a border. The list given to the constructor is the adapter's own backing list, so `setItems`
 * clears and refills that same list and then redraws every row. Each icon is loaded through Glide
 * from a URL, from a resource id or from a fallback drawable.
 */
package app.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galnenix.R
import com.galnenix.repository.models.AppFeatureModel
import app.ui.helpers.RoundedCornersBorderTransformation

class AppFeatureAdapter(private val context: Context, private val items: ArrayList<AppFeatureModel>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The caller's list and this one are the same object, so passing that list back in would clear
     * it before the copy and leave the adapter empty.
     */
    fun setItems(items: List<AppFeatureModel>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FeatureViewHolder) {
            holder.title.text = items[position].name
            holder.description2.text = items[position].description
            // Picks the first non-null source, so a URL wins over a bundled resource id and the
            // fallback drawable is used only when both are null; Glide accepts either a string or
            // a resource id here.
            val image = items[position].imageUrl ?: items[position].imageResource ?: R.drawable.ic_help_fish
            // Corner radius and border width are read as float pixels from dimension resources on
            // every bind and passed with the border color to the rounded-border transformation.
            Glide.with(context)
                .load(image)
                .transform(
                    RoundedCornersBorderTransformation(
                        context.resources.getDimension(R.dimen.feature_corner_radius),
                        context.resources.getDimension(R.dimen.feature_border_width),
                        ContextCompat.getColor(context, R.color.brand_lighter_blue)
                    )
                )
                .into(holder.icon)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The row is inflated without being attached because the RecyclerView adds it to the
        // parent itself.
        val view = LayoutInflater.from(context).inflate(R.layout.list_item_app_feature, parent, false)
        return FeatureViewHolder(view)
    }

    inner class FeatureViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.icon)
        val title: TextView = view.findViewById(R.id.title)
        val description2: TextView = view.findViewById(R.id.description2)
    }
}
