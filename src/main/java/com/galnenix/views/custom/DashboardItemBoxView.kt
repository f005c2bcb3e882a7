/*
 * Card that hosts an icon-and-title binding and fills it from a dashboard item, so the whole card
 * runs the item's action when tapped.
 */
package com.galnenix.views.custom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.cardview.widget.CardView
import com.galnenix.repository.models.ModelDashboardItem
import app.ui.binding.IconTextBinding

class DashboardItemBoxView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    /**
     * attachToParent is true, so the inflated layout becomes the card's child during construction.
     */
    private val binding = IconTextBinding.inflate(
        /* inflater = */ LayoutInflater.from(context),
        /* parent = */ this,
        /* attachToParent = */ true
    )

    fun setItem(item: ModelDashboardItem) {
        binding.apply {
            icon.setImageResource(item.iconRes)
            title.setText(item.titleStringRes)
        }
        // The listener is set on the card itself and replaces any earlier one.
        setOnClickListener(item.action)
    }
}
