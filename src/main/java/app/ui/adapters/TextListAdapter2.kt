/*
 * Shows a fixed list of strings, each row a label with a divider. The divider is hidden on the
 * final row so that it only separates items.
 */
package app.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.TitleDividerBinding

class TextListAdapter2(
    private val context: Context,
    private var list: List<String>
) : RecyclerView.Adapter<TextListAdapter2.TextItemHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextItemHolder {
        return TextItemHolder(TitleDividerBinding.inflate(LayoutInflater.from(context), parent, false))
    }

    override fun onBindViewHolder(holder: TextItemHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun getItemCount(): Int = list.size

    private fun bindItem(holder: TextItemHolder, position: Int) {
        val item = list[position]
        // isLast is true only at lastIndex, for example the third row of three, and an empty list
        // binds no rows. Holders are recycled, so bind sets the divider visibility in both
        // directions.
        holder.bind(item, position == list.lastIndex)
    }

    inner class TextItemHolder(private val binding: TitleDividerBinding): RecyclerView.ViewHolder(binding.root) {

        fun bind(name: String, isLast: Boolean) {
            binding.label.text = name
            binding.divider.visibility = if (isLast) View.GONE else View.VISIBLE
        }
    }
}
