/*
 * Binds one subscription package row. Title, total price and billing cycle are copied straight
 * from ModelSubscriptionPackage, and a savings badge is shown or hidden from the savings fields.
 * The container and badge are public, so the owning adapter can adjust them beyond what bind sets.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galnenix.R
import com.galnenix.repository.models.ModelSubscriptionPackage

class SubscriptionPackageViewHolder(
    itemView: View,
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Exposed to callers, unlike the text fields, and bind never changes it.
     */
    val container: RelativeLayout = itemView.findViewById(R.id.container)
    val savingsBadge: TextView = itemView.findViewById(R.id.savingsBadge)

    private val titleView: TextView = itemView.findViewById(R.id.packageTitleView)
    private val priceView: TextView = itemView.findViewById(R.id.priceView)
    private val billingCycleView: TextView = itemView.findViewById(R.id.billingCycleView)

    constructor(parent: ViewGroup) : this(
        LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_subscription_package, parent, false),
    )

    fun bind(item: ModelSubscriptionPackage) {
        titleView.setText(item.title)
        priceView.setText(item.totalPrice)
        billingCycleView.setText(item.billingCycle)
        // Every branch sets the badge visibility because holders are reused. A null savingsPercent
        // hides the badge whatever isBestSavings says. With 25 and isBestSavings true, the badge
        // shows the mega savings text with 25; with 25 and false, it shows the plain savings text
        // with 25.
        if (item.savingsPercent != null) {
            if (item.isBestSavings) {
                savingsBadge.visibility = View.VISIBLE
                savingsBadge.text = itemView.resources.getString(
                    R.string.catches_package_badge_mega_savings,
                    item.savingsPercent,
                )
            } else {
                savingsBadge.visibility = View.VISIBLE
                savingsBadge.text = itemView.resources.getString(
                    R.string.catches_package_badge_savings,
                    item.savingsPercent,
                )
            }
        } else {
            savingsBadge.visibility = View.GONE
        }
    }
}
