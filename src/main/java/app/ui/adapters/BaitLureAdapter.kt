/*
 * Shows a list of bait and lure entries, each with a checkbox, and remembers which entries are
 * selected even when rows are recycled or the list is replaced. setItems swaps the displayed rows.
 * addSelectedLures pre-marks entries. Every bind reads the checked state back from the shared
 * selection set, and each click writes it into that set. getSelectedLures hands that same set to
 * the caller.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galnenix.R
import com.galnenix.repository.remote.pojo.PojoBaitLure

class BaitLureAdapter : RecyclerView.Adapter<BaitLureAdapter.SelectableLureViewHolder>() {

    private val items = mutableListOf<PojoBaitLure>()
    /**
     * Kept apart from items, so selections survive setItems. Membership uses PojoBaitLure's equals
     * and hashCode, so an entry counts as selected only when it is equal to a stored one.
     */
    private val selectedLures = mutableSetOf<PojoBaitLure>()

    fun setItems(data: List<PojoBaitLure>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * A null list is ignored with no refresh. Entries already in the set are not added twice.
     */
    fun addSelectedLures(list: List<PojoBaitLure>?) {
        list?.let {
            selectedLures.addAll(it)
            notifyDataSetChanged()
        }
    }

    /**
     * Returns the live mutable set behind a read-only type, so later toggles also show up in a
     * reference the caller already holds.
     */
    fun getSelectedLures(): Set<PojoBaitLure> = selectedLures

    override fun getItemCount(): Int = items.size
    override fun getItemId(position: Int): Long = position.toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectableLureViewHolder {
        return SelectableLureViewHolder(parent)
    }

    override fun onBindViewHolder(holder: SelectableLureViewHolder, position: Int) {
        val item = items[position]
        holder.bindLure(item)
        with(holder) {
            // Recycled holders would otherwise keep the checked state of the row they showed
            // before, so the state is reset from the set on every bind.
            checkBox.isChecked = isSelected(item)
            // Syncs the selection set with the checkbox's current state
            val toggleSelection = {
                if (checkBox.isChecked) {
                    checkBox.isChecked = true
                    selectedLures.add(item)
                } else {
                    checkBox.isChecked = false
                    selectedLures.remove(item)
                }
            }
            checkBox.setOnClickListener { toggleSelection() }
            // A row tap does not flip the checkbox on its own. The box is flipped first so that
            // toggleSelection sees the new state.
            itemView.setOnClickListener { checkBox.isChecked = !checkBox.isChecked; toggleSelection() }
        }
    }

    private fun isSelected(item: PojoBaitLure): Boolean {
        return selectedLures.contains(item)
    }

    class SelectableLureViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameText = itemView.findViewById<TextView>(R.id.nameText)
        val checkBox: CheckBox = itemView.findViewById(R.id.checkBox)

        constructor(parent: ViewGroup) : this(
            LayoutInflater.from(parent.context).inflate(R.layout.holder_item_bait_lure, parent, false)
        )

        fun bindLure(lure: PojoBaitLure) {
            nameText.text = lure.name
        }
    }
}
