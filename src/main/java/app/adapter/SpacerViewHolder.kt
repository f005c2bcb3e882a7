/*
 * Inflates the space-ribbon layout as a spacer row with no binding; it exists only to take up a
 * place in the list.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galnenix.R

class SpacerViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    constructor(parent: ViewGroup) : this(
        LayoutInflater.from(parent.context).inflate(R.layout.space_ribbon, parent, false)
    )
}
