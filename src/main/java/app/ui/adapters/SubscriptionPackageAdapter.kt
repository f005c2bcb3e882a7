package app.ui.adapters

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.galnenix.R
import com.galnenix.repository.models.ModelSubscriptionPackage
import app.ui.listeners.OnItemClickListener
import app.adapter.SubscriptionPackageViewHolder

/**
 * Lays out one to three packages side by side across the screen width. Card size depends on how
 * many packages share the screen width, and margins depend on each card's position.
 */
class SubscriptionPackageAdapter(private val context: Context, private val itemClickListener: OnItemClickListener) : RecyclerView.Adapter<SubscriptionPackageViewHolder>() {

    private val items = ArrayList<ModelSubscriptionPackage>()
    /**
     * -1 means nothing is selected. Only the row whose position equals this value is marked
     * selected on bind.
     */
    private var selectedPosition: Int = -1
    private var showFooter = false
    private var hideConsumable = false

    /**
     * A tap on the already selected package is ignored. The selection itself changes only through
     * setSelectedPosition, not here.
     */
    private fun handleItemClick(position: Int, view: View) {
        if (selectedPosition != position)
            itemClickListener.onItemClick(position, position)
    }

    override fun onBindViewHolder(holder: SubscriptionPackageViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
        holder.itemView.isSelected = (selectedPosition == position)
        holder.itemView.setOnClickListener { view -> handleItemClick(position, view) }
        // A consumable package is collapsed with GONE only while hideConsumable is true.
        holder.itemView.visibility = if (item.consumable && hideConsumable) View.GONE else View.VISIBLE
        // Card size depends on how many packages share the screen width
        if (itemCount == 2) {
            val metrics = DisplayMetrics()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // From API 30 the metrics come from the context's display. Below that, the context
                // must be an Activity or the cast throws ClassCastException.
                context.display.getRealMetrics(metrics)
            } else {
                (context as Activity).windowManager.defaultDisplay.getMetrics(metrics)
            }
            // Two cards share the width minus 40dp. For example, at 1080px and density 2.625, 40dp
            // is 105px, so each card is (1080 - 105) / 2 = 487px.
            val width = (metrics.widthPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, metrics).toInt()) / 2
            val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120f, metrics).toInt()
            val layoutParams = RelativeLayout.LayoutParams(width, height)
            // Only the first card gets the 8dp end margin, which acts as the gap between the two
            // cards.
            if (position == 0) {
                val intPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, metrics).toInt()
                layoutParams.setMargins(0, 0, intPx, 0)
            }
            holder.container.layoutParams = layoutParams
        } else if (itemCount == 3) {
            val metrics = DisplayMetrics()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                context.display.getRealMetrics(metrics)
            } else {
                (context as Activity).windowManager.defaultDisplay.getMetrics(metrics)
            }
            // Three cards share the width minus 48dp. At 1080px and density 2.625, 48dp is 126px,
            // so each card is (1080 - 126) / 3 = 318px.
            val width = (metrics.widthPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, metrics).toInt()) / 3
            val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120f, metrics).toInt()
            val layoutParams = RelativeLayout.LayoutParams(width, height)
            // The first two cards get the 8dp gap. The last card has no end margin.
            if (position != 2) {
                val intPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, metrics).toInt()
                layoutParams.setMargins(0, 0, intPx, 0)
            }
            holder.container.layoutParams = layoutParams
        } else if (itemCount == 1) {
            val metrics = DisplayMetrics()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                context.display.getRealMetrics(metrics)
            } else {
                (context as Activity).windowManager.defaultDisplay.getMetrics(metrics)
            }
            // A single card takes the full width minus 32dp.
            val width = (metrics.widthPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f, metrics).toInt())
            val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120f, metrics).toInt()
            val layoutParams = RelativeLayout.LayoutParams(width, height)
            holder.container.layoutParams = layoutParams
            // The savings badge is only set when there is exactly one package.
            if (showFooter) {
                holder.savingsBadge.visibility = View.VISIBLE
                holder.savingsBadge.text = context.resources.getString(R.string.purchase_savings_2023)
            } else {
                holder.savingsBadge.visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = SubscriptionPackageViewHolder(parent)

    fun setItems(items: List<ModelSubscriptionPackage>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * This does not notify the adapter, so it takes effect on the next bind.
     */
    fun showFooter() {
        this.showFooter = true
    }

    /**
     * Rebinds every row so the previously selected card is cleared.
     */
    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
        notifyDataSetChanged()
    }


    override fun getItemCount() = items.size

    override fun getItemId(position: Int) =
        position.toLong()
}
