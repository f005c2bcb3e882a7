/*
 * Inflates a single text view that acts as a button, and fills its label and click listener from
 * the error payload that the button item carries.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galnenix.R
import com.galnenix.repository.models.SpeciesDetailsItem

class ButtonViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    constructor(parent: ViewGroup) : this(
        LayoutInflater.from(parent.context).inflate(R.layout.btn_layout_expanded, parent, false)
    )
    private val buttonText = itemView.findViewById<TextView>(R.id.tv)

    fun bind(item: SpeciesDetailsItem.Button) {
        item.error.let {
            buttonText.setText(it.buttonText)
            // Setting the listener on every bind replaces the one left by the previously bound
            // item.
            buttonText.setOnClickListener(it.buttonListener)
        }
    }
}
