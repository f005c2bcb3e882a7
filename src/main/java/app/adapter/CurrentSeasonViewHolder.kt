/*
 * Renders a current-season card: tinted background, title, date range, optional region, then one
 * body chosen from the item. A non-null limit goes into an expandable notice when the season rows
 * are hidden, and into the limit row otherwise. Without a limit, the regulation group shows either
 * a single label resource or the bag, minimum and maximum values. The expanded flag belongs to the
 * holder, so it follows the view across recycled binds rather than the item.
 */
package app.adapter

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.listeners.ExpandListener
import app.ui.helpers.getColorStateListFromRes
import app.ui.helpers.setClickableText
import app.ui.helpers.setTextColorRes
import com.galnenix.R
import com.galnenix.repository.models.SpeciesDetailsItem
import com.galnenix.views.custom.MoreAnchorTextView

class CurrentSeasonViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    constructor(parent: ViewGroup) : this(
        LayoutInflater.from(parent.context).inflate(R.layout.current_season_layout, parent, false)
    )

    private val tintView = itemView.findViewById<View>(R.id.tintWrapper)
    private val titleText = itemView.findViewById<TextView>(R.id.title)
    private val dateRangeText = itemView.findViewById<TextView>(R.id.date_range)
    private val regionText = itemView.findViewById<TextView>(R.id.region)
    private val regulationLabelText = itemView.findViewById<TextView>(R.id.regulation_action)
    private val bagValueText = itemView.findViewById<TextView>(R.id.value_bag)
    private val minSizeText = itemView.findViewById<TextView>(R.id.value_min)
    private val maxSizeText = itemView.findViewById<TextView>(R.id.value_max)
    private val seasonGroup = itemView.findViewById<Group>(R.id.group)
    private val regulationGroup = itemView.findViewById<Group>(R.id.group2)
    private val limitSection = itemView.findViewById<View>(R.id.limit)
    private val limitValueText = itemView.findViewById<TextView>(R.id.value_limit)
    private val noticeSection = itemView.findViewById<View>(R.id.notification_section)
    private val noticeText = itemView.findViewById<MoreAnchorTextView>(R.id.notification)
    private val noticeMoreText = itemView.findViewById<TextView>(R.id.notification_more)

    // hides more text
    private var expanded: Boolean = true

    fun bind(item: SpeciesDetailsItem.CurrentSeason) {
        tintView.backgroundTintList = itemView.context.getColorStateListFromRes(item.bgColor)
        titleText.text = item.title
        dateRangeText.text = item.dateRange

        regionText.text = item.regionName
        // isNullOrBlank hides the row both for null and for whitespace-only names such as "  ".
        regionText.visibility = if (item.regionName.isNullOrBlank()) View.GONE else View.VISIBLE

        if (item.hideSeason) {
            seasonGroup.visibility = View.GONE
        } else {
            seasonGroup.visibility = View.VISIBLE
        }

        // All three bodies are hidden first so a recycled holder keeps nothing from its last item;
        // each branch below then shows exactly one.
        regulationGroup.visibility = View.GONE
        noticeSection.visibility = View.GONE
        limitSection.visibility = View.GONE

        // A non-null limit wins, and the regulation label and size values are then ignored.
        if (item.limit != null) {
            if (item.hideSeason) {
                noticeSection.visibility = View.VISIBLE
                noticeText.setClickableText(item.limit)
                noticeText.setMoreAnchorView(noticeMoreText)
                // Collapses to 3 lines only while not expanded; the callback sets the flag so
                // later binds of this holder skip collapsing.
                if (!expanded) {
                    noticeText.setCollapsedLines(
                        3,
                        object : ExpandListener {
                            override fun onExpand() {
                                expanded = true
                            }
                        }
                    )
                } else {
                    noticeMoreText.visibility = View.GONE
                }
            } else {
                limitSection.visibility = View.VISIBLE
                limitValueText.setClickableText(item.limit)
            }
        } else if (item.regulationLabelRes != null) {
            regulationGroup.visibility = View.VISIBLE
            // Values are blanked so numbers from a previously bound item cannot show beside the
            // label.
            bagValueText.text = ""
            minSizeText.text = ""
            maxSizeText.text = ""
            regulationLabelText.setText(item.regulationLabelRes)
        } else {
            regulationGroup.visibility = View.VISIBLE
            bindValue(bagValueText, item.bagLimit)
            bindValue(minSizeText, item.minSize)
            bindValue(maxSizeText, item.maxSize)
            // The label is cleared for the same recycling reason.
            regulationLabelText.text = ""
        }
    }

    /**
     * Null means not relevant: the placeholder string in hint colour, auto-sized from 16 to 24 sp.
     * A real value uses the text colour and may grow to 32 sp, in 1 sp steps. Both branches set
     * colour and sizing so nothing carries over between binds.
     */
    private fun bindValue(view: TextView, s: String?) {
        if (s == null) {
            view.setText(R.string.regulation_item_not_relevant)
            view.setTextColorRes(R.color.day_night_hint)
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                view,
                16, 24, 1,
                TypedValue.COMPLEX_UNIT_SP
            )
        } else {
            view.text = s
            view.setTextColorRes(R.color.day_night_text)
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                view,
                16, 32, 1,
                TypedValue.COMPLEX_UNIT_SP
            )
        }
    }

    companion object
}
