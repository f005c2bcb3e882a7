/*
 * Card that inflates the review banner layout into itself at construction and holds expand and
 * collapse durations in milliseconds, a progress value that only this class can set and a
 * BannerAnimatorListener built with this banner.
 */
package com.galnenix.views.custom

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView
import com.galnenix.R

class ReviewBanner(context: Context, attrs: AttributeSet): CardView(context, attrs) {

    companion object {
        val expandDuration = 400L
        val collapseDuration = 300L
    }

    private val animatorListener = BannerAnimatorListener(this)
    var progress = 0
        private set

    init {
        inflate(context, R.layout.view_review_banner, this)
    }
}
