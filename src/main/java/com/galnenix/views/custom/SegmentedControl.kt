/*
 * TabLayout styled as a fixed, fill-width segmented control with its own background, text colors
 * and indicator drawable. setTabs replaces all tabs with custom label views. It hides the divider
 * on the first one and zeroes the padding of the generated tab views. The indicator is sized to
 * the control's height, so updateIndicator runs once on the first global layout. selectTab defers
 * the selection to the next layout when the view has not been laid out yet or a layout is pending.
 */
package com.galnenix.views.custom

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.annotation.ColorInt
import androidx.core.content.res.ResourcesCompat
import com.galnenix.R
import com.google.android.material.tabs.TabLayout
import app.ui.binding.FramedLabelBinding
import app.ui.helpers.getColorFromRes

class SegmentedControl @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyles: Int = 0
) : TabLayout(context, attrs, defStyles) {

    private val indicatorColor = context.getColorFromRes(R.color.primary500)

    init {
        background = ResourcesCompat.getDrawable(resources, R.drawable.segmented_control, null)
        tabGravity = GRAVITY_FILL
        tabMode = MODE_FIXED
        setSelectedTabIndicatorColor(indicatorColor)
        setTabTextColors(
            createTabTextColors(
                selectedColor = context.getColorFromRes(R.color.textHint),
                unselectedColor = context.getColorFromRes(R.color.white)
            )
        )
        addOnTabSelectedListener(EmptyTabSelectedListener())
        viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    updateIndicator()
                    // The listener removes itself, so the indicator height is set once and does
                    // not follow later size changes.
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        )
    }

    private fun updateIndicator() {
        this.setSelectedTabIndicator(
            ResourcesCompat.getDrawable(resources, R.drawable.segmented_indicator, null)
        )
        // Indicator height equals the full view height, so the drawable covers the whole selected
        // segment.
        setSelectedTabIndicatorHeight(height)
    }

    private fun createTabTextColors(
            @ColorInt selectedColor: Int,
            @ColorInt unselectedColor: Int
    ): ColorStateList {
        // ColorStateList uses the first matching state set; the empty array matches any state and
        // must stay last as the fallback, or every tab would get the unselected color.
        val states = arrayOf(
                intArrayOf(android.R.attr.state_selected), intArrayOf()
        )
        val colors = intArrayOf(selectedColor, unselectedColor)
        return ColorStateList(states, colors)
    }

    fun selectTab(position: Int) {
        // Before the first layout, or while a layout is pending, tab views may not have their
        // final bounds yet, so selection waits for the next layout pass.
        if (!isLaidOut || isLayoutRequested) addOnLayoutChangeListener(object : OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Removed before selecting, so the deferred selection runs once.
                v.removeOnLayoutChangeListener(this)
                selectTab(getTabAt(position))
            }
        })
        else selectTab(getTabAt(position))
    }

    fun setTabs(items: List<String>) {
        removeAllTabs()

        val inflater = LayoutInflater.from(context)
        for ((index, item) in items.withIndex()) {
            // attachToParent is false because setCustomView gives the view to the tab.
            val vb = FramedLabelBinding.inflate(/* inflater = */ inflater, /* parent = */ this, /* attachToParent = */ false)
            vb.label.text = item

            // Hidden on the first segment only.
            if (index == 0) vb.divider.visibility = View.GONE

            val tab = newTab().setCustomView(vb.root)
            addTab(tab)
        }

        (this.getChildAt(0) as? ViewGroup)?.let {
            // Child 0 of the TabLayout is treated as the strip that holds one view per tab; its
            // padding is zeroed so the custom views fill each segment.
            for (i in 0 until it.childCount) {
                val tabView = it.getChildAt(i)
                tabView.setPadding(0, 0, 0, 0)
            }
        }
    }

    private class EmptyTabSelectedListener : OnTabSelectedListener {
        override fun onTabSelected(tab: Tab?) = Unit
        override fun onTabUnselected(tab: Tab?) = Unit
        override fun onTabReselected(tab: Tab?) = Unit
    }
}
