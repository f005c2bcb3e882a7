package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.galnenix.R

/**
 * Separator between two rows of a box (BoxSpace). Holds only the inflated item_divider layout.
 */
class NoteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    constructor(parent: ViewGroup) : this(
        LayoutInflater.from(parent.context).inflate(R.layout.item_divider, parent, false)
    )
}
