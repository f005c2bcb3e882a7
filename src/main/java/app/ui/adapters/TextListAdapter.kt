/*
 * Shows a fixed list of strings, one label per row, with a divider under every row except the
 * last. Rows are built from view binding.
 */
package app.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.DividedLabelBinding

class TextListAdapter(private val context: Context, private var labels: List<String>) :
    RecyclerView.Adapter<TextListAdapter.TextItemViewHolder>() {
    
    inner class TextItemViewHolder(private val binding: DividedLabelBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bindText(name: String, isLast: Boolean) {
            with(binding) {
                label.text = name
                // Visibility is set in both cases so that a recycled last row shows its divider
                // again when it is reused for another position.
                divider.visibility = if (isLast) View.GONE else View.VISIBLE
            }
        }

    }

    override fun onBindViewHolder(holder: TextItemViewHolder, position: Int) {
        // The last row is the one at `lastIndex`, and an empty list produces no rows.
        holder.bindText(labels[position], position == labels.lastIndex)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextItemViewHolder {
        val viewBinding =
            DividedLabelBinding.inflate(LayoutInflater.from(context), parent, false)
        return TextItemViewHolder(viewBinding)
    }

    override fun getItemCount() = labels.size
}
