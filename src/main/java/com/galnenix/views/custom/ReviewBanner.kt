package com.galnenix.views.custom

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView
import com.galnenix.R

class ReviewBanner(context: Context, attrs: AttributeSet): CardView(context, attrs) {

    companion object {
        val EXPAND_DURATION = 400
        val COLLAPSE_DURATION = 300
    }

    private val animatorListener = BannerAnimatorListener(this)
    private var progress = 0

    init {
        // Inflates with this banner as the parent, so the layout becomes the card's content.
        inflate(context, R.layout.view_review_banner, this)
    }
}
