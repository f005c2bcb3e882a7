/*
 * Inflates the empty-image layout with no binding; the row only takes up its place in the list and
 * holds no data.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galnenix.R

class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    constructor(parent: ViewGroup) : this(
        LayoutInflater.from(parent.context).inflate(R.layout.empty_image, parent, false)
    )
}
