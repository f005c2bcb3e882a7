package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.galnenix.R

/**
 * Top edge of a box of rows (BoxTop). Holds only the inflated item_padding layout and binds no data.
 */
class DescriptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    constructor(parent: ViewGroup) : this(
        LayoutInflater.from(parent.context).inflate(R.layout.item_padding, parent, false)
    )
}
