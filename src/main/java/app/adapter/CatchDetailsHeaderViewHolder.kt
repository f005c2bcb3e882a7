/*
 * Binds the header of a catch-details list: the fish image through Glide, the fish name, and an
 * optional length and weight. Length and weight arrive as plain numbers, and
 * ModelMeasurement.createMeasurement turns them into display text in inches and pounds. When
 * either one is null, its whole ConstraintLayout group is hidden. The getters give outside code
 * the image and the two icons.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.galnenix.R
import com.galnenix.repository.models.CatchDetailsItem
import com.galnenix.repository.models.measurement.ModelMeasurement
import com.galnenix.repository.models.measurement.UnitLength
import com.galnenix.repository.models.measurement.UnitWeight

class CatchDetailsHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    constructor(parent: ViewGroup) : this(LayoutInflater.from(parent.context).inflate(R.layout.list_item_catch_header, parent, false))

    private val fishImage: ImageView = itemView.findViewById(R.id.image_fish)
    private val fishName: TextView = itemView.findViewById(R.id.text_fish_name)
    private val lengthValue: TextView = itemView.findViewById(R.id.text_length)
    private val lengthGroup: Group = itemView.findViewById(R.id.group_length)
    private val weightValue: TextView = itemView.findViewById(R.id.text_weight)
    private val weightGroup: Group = itemView.findViewById(R.id.group_weight)

    private val lengthIcon: ImageView = itemView.findViewById(R.id.image_length)
    private val weightIcon: ImageView = itemView.findViewById(R.id.image_weight)

    fun bind(item: CatchDetailsItem.CatchDetailsHeader){
        // The image is center-cropped to fill the view, then given rounded corners from the
        // list-item corner dimension.
        Glide.with(itemView.context).load(item.imageUrl)
            .placeholder(R.drawable.ic_fish_color_24dp)
            .transform(com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                com.bumptech.glide.load.resource.bitmap.RoundedCorners(itemView.resources.getDimensionPixelSize(R.dimen.corner_list_item))
            )
            .into(fishImage)
        fishName.text = item.fishName

        if(item.length == null){
            // Hiding the Group hides every view it references at once. The VISIBLE branch restores
            // them for a recycled holder that last showed a catch without a length.
            lengthGroup.visibility = View.GONE
        } else {
            lengthGroup.visibility = View.VISIBLE
            // The stored number is read as inches: it is converted to Float and wrapped in a
            // UnitInches measurement, whose displayString becomes the text.
            lengthValue.text = ModelMeasurement.createMeasurement(item.length.toFloat(), UnitLength.UnitInches).displayString
        }

        if(item.weight == null){
            // Weight is handled the same way as length, with its own group.
            weightGroup.visibility = View.GONE
        } else {
            weightGroup.visibility = View.VISIBLE
            // The stored number is read as pounds and formatted through a UnitPounds measurement.
            weightValue.text = ModelMeasurement.createMeasurement(item.weight.toFloat(), UnitWeight.UnitPounds).displayString
        }
    }

    fun getWeightIcon() = weightIcon

    fun getFishImage() = fishImage

    fun getLengthIcon() = lengthIcon
}
