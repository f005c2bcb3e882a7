/*
 * Holds an item_divider row that never binds data. The parent constructor inflates it with the
 * parent's layout params but leaves attaching to RecyclerView.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.galnenix.R

class DividerViewHolder(
    itemView: View,
) : RecyclerView.ViewHolder(itemView) {

    constructor(parent: ViewGroup) : this(
        LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_divider, parent, false),
    )
}
