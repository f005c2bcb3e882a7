/*
 * Loads a species image from a string source into an image view with Glide, rounding its corners.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.galnenix.R

class ImageViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    private val imageView: ImageView = itemView.findViewById(R.id.species_image)

    constructor(parent: ViewGroup) : this(
        LayoutInflater
            .from(parent.context)
            .inflate(R.layout.species_details_image_layout, parent, false)
    )

    fun bind(item: String) {
        // Glide bound to the view's context does the loading; the corner radius is read in pixels
        // from a dimension resource, so it scales with screen density.
        Glide.with(itemView.context)
            .load(item)
            .transform(RoundedCorners(itemView.resources.getDimensionPixelSize(R.dimen.mini_btn_corner)))
            .into(imageView)
    }
}
