/*
 * Displays a species details screen as one list of mixed row types. Each SpeciesDetailsItem's
 * viewType selects its holder class. The remembered expand state of additional-info and info-card
 * rows is kept in a map that outlives rebinding and updateItems. The measure icon opens
 * MeasureDetailsFragment as a dialog, and the pick-location row starts PickLocationActivity. Both
 * go through the hosting fragment, which must be attached when they fire.
 */
package app.ui.adapters

import app.adapter.AdditionalInfoViewHolder
import app.adapter.BaitLureTitleViewHolder
import app.adapter.BaitLureViewHolder
import app.adapter.BlankViewHolder
import app.adapter.ButtonViewHolder
import app.adapter.CurrentSeasonViewHolder
import app.adapter.DetailItemViewHolder
import app.adapter.DividerViewHolder
import app.adapter.EdibilityViewHolder
import app.adapter.ErrorViewHolder
import app.adapter.InfoCardViewHolder
import app.adapter.LocationInfoViewHolder
import app.adapter.MeasureViewHolder
import app.adapter.NoteViewHolder
import app.adapter.DescriptionViewHolder
import app.adapter.PickLocationViewHolder
import app.adapter.SeasonViewHolder
import app.adapter.SpacerViewHolder
import app.adapter.SpeciesInfoViewHolder
import app.adapter.TitleLargeViewHolder
import app.adapter.TitleSmallViewHolder

import app.fragments.MeasureDetailsFragment

import app.listeners.ExpandListener

import android.content.Intent
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.galnenix.R
import com.galnenix.repository.models.SpeciesDetailsItem
import com.galnenix.views.activities.PickLocationActivity

class SpeciesDetailsAdapter(
    private val fragment: Fragment
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items = mutableListOf<SpeciesDetailsItem>()
    /**
     * Set in onAttachedToRecyclerView and cleared in onDetachedFromRecyclerView, so the adapter
     * holds no view reference after detaching.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Keys are "AddInfo" plus the item index for additional-info rows and the card title for info
     * cards. Two cards with the same title therefore share one state. Entries are only ever added
     * or set, so states persist across updateItems.
     */
    private val expandedStates = HashMap<String, Boolean>()

    // When the flag is set, everything after the first row is animated as removed and re-inserted
    fun updateItems(data: Pair<List<SpeciesDetailsItem>, Boolean>) {
        // The old count is captured before clearing because the removal range needs it. For
        // example, 5 old and 8 new rows notify removal of 4 rows from position 1, then insertion
        // of 7 rows at position 1. Row 0 is not notified and keeps its current binding.
        val size = items.size
        if (data.second) {
            items.clear()
            notifyItemRangeRemoved(1, size - 1)
            items.addAll(data.first)
            notifyItemRangeInserted(1, items.size - 1)
        } else {
            items.clear()
            items.addAll(data.first)
            // Without the flag, every row is refreshed with no item animations.
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    /**
     * Codes 0 and 12 both create SpacerViewHolder, and any unknown code creates DividerViewHolder.
     * Those holders need no matching model because they are never bound.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> SpeciesInfoViewHolder(parent, fragment)
            0 -> SpacerViewHolder(parent)
            2 -> BlankViewHolder(parent)
            3 -> CurrentSeasonViewHolder(parent)
            4 -> TitleSmallViewHolder(parent)
            5 -> DetailItemViewHolder(parent)
            6 -> MeasureViewHolder(parent)
            7 -> EdibilityViewHolder(parent)
            8 -> LocationInfoViewHolder(parent)
            9 -> PickLocationViewHolder(parent)
            10 -> DescriptionViewHolder(parent)
            11 -> NoteViewHolder(parent)
            12 -> SpacerViewHolder(parent)
            13 -> SeasonViewHolder(parent)
            14 -> AdditionalInfoViewHolder(parent)
            15 -> TitleLargeViewHolder(parent)
            16 -> InfoCardViewHolder(parent)
            17 -> BaitLureTitleViewHolder(parent)
            18 -> BaitLureViewHolder(parent)
            19 -> ErrorViewHolder(parent)
            20 -> ButtonViewHolder(parent)
            else -> DividerViewHolder(parent)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Spacer, blank and divider holders have no branch and are left as created.
        // PickLocationViewHolder gets a click listener but no data.
        when (holder) {
            is SpeciesInfoViewHolder -> {
                holder.bind(items[position] as SpeciesDetailsItem.SpeciesInfoHeader)
            }

            is CurrentSeasonViewHolder -> {
                holder.bind(items[position] as SpeciesDetailsItem.CurrentSeason)
            }

            is DetailItemViewHolder -> {
                holder.bind(items[position] as SpeciesDetailsItem.SpeciesDetailItem)
            }

            is MeasureViewHolder -> {
                holder.bind(items[position] as SpeciesDetailsItem.SpeciesDetailMeasure)
                // The listener is set again on every bind, which replaces whatever a recycled
                // holder carried.
                holder.getIconView().setOnClickListener { showPickerDialog(it) }
            }

            is EdibilityViewHolder -> {
                holder.bind(items[position] as SpeciesDetailsItem.SpeciesDetailEdibility)
            }

            is LocationInfoViewHolder -> {
                holder.bind(items[position] as SpeciesDetailsItem.LocationInfo)
            }

            is PickLocationViewHolder -> {
                holder.itemView.setOnClickListener { openPickLocation(it) }
            }

            is TitleSmallViewHolder -> {
                holder.bind(items[position] as SpeciesDetailsItem.TitleSmall)
            }

            is SeasonViewHolder -> {
                holder.bindItemListSeason(items[position] as SpeciesDetailsItem.ItemListSeason)
            }

            is AdditionalInfoViewHolder -> {
                val b = items[position] as SpeciesDetailsItem.AdditionalInfoText
                val fragmentName = "AddInfo${b.index}"
                var isExpanded = expandedStates[fragmentName]

                // Additional-info rows start expanded. The default is stored so the first decision
                // is kept. For example, index 2 gives key "AddInfo2", which is true on first bind.
                if (isExpanded == null) {
                    isExpanded = true
                    expandedStates[fragmentName] = isExpanded
                }
                // The listener only records expansion. Nothing here writes false back, so once a
                // row is expanded it is rebound as expanded.
                holder.bind(b, isExpanded, object : ExpandListener {
                    override fun onExpand() {
                        expandedStates["AddInfo${b.index}"] = true
                    }
                })
            }

            is TitleLargeViewHolder -> {
                holder.bind(items[position] as SpeciesDetailsItem.TitleLarge)
            }

            is InfoCardViewHolder -> {
                val b = items[position] as SpeciesDetailsItem.ProfileInfoCard
                val fragmentName = b.title
                var isExpanded = expandedStates[fragmentName]

                // Info cards start collapsed, keyed by their title.
                if (isExpanded == null) {
                    isExpanded = false
                    expandedStates[fragmentName] = isExpanded
                }
                holder.bind(b, isExpanded, object : ExpandListener {
                    override fun onExpand() {
                        expandedStates[b.title] = true
                    }
                })
            }

            is BaitLureTitleViewHolder -> {
                holder.bind(items[position] as SpeciesDetailsItem.TitleBaitLure)
            }

            is BaitLureViewHolder -> {
                holder.bind(items[position] as SpeciesDetailsItem.BaitLureItem)
            }

            is ErrorViewHolder -> {
                holder.bind(items[position] as SpeciesDetailsItem.Error)
            }

            is ButtonViewHolder -> {
                holder.bind(items[position] as SpeciesDetailsItem.Button)
            }
        }
    }

    private fun showPickerDialog(view: View) {
        // A new dialog fragment is created on each tap. It is shown on the parent fragment
        // manager, with the measure_details_for string used as the transaction tag.
        MeasureDetailsFragment().show(
            fragment.parentFragmentManager,
            fragment.getString(R.string.measure_details_for)
        )
    }

    private fun openPickLocation(view: View) {
        // requireContext throws IllegalStateException if the fragment is not attached when the row
        // is tapped.
        fragment.startActivity(Intent(fragment.requireContext(), PickLocationActivity::class.java))
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

}
