/*
 * Fills an error layout with the icon, title, message and button from the item's error payload,
 * hiding the title or message when it is blank.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galnenix.R
import com.galnenix.repository.models.SpeciesDetailsItem

/** Generic error view holder */
class ErrorViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    constructor(parent: ViewGroup) : this(
        LayoutInflater.from(parent.context).inflate(R.layout.error_layout, parent, false)
    )

    private val iconImage = itemView.findViewById<ImageView>(R.id.error_icon)
    private val titleText = itemView.findViewById<TextView>(R.id.error_title)
    private val messageText = itemView.findViewById<TextView>(R.id.message)
    private val buttonText = itemView.findViewById<TextView>(R.id.tv)

    fun bind(item: SpeciesDetailsItem.Error) {
        // let only scopes the payload as it here; its result is discarded.
        item.error.let {
            iconImage.setImageResource(it.iconRes)
            titleText.setText(it.errorTitle)
            messageText.setText(it.errorMessage)
            buttonText.setText(it.buttonText)
            buttonText.setOnClickListener(it.buttonListener)

            buttonText.visibility = View.GONE

            // Blank means empty or whitespace-only, so a title of " " removes the row instead of
            // leaving an empty gap; the message follows the same rule.
            titleText.visibility = if(it.errorTitle.isBlank()) View.GONE else View.VISIBLE
            messageText.visibility = if(it.errorMessage.isBlank()) View.GONE else View.VISIBLE
        }
    }
}
