/*
 * Shows or hides a ReviewBanner around its animations, telling expand from collapse only by
 * comparing the animator's duration with the banner's two duration constants.
 */
package com.galnenix.views.custom

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewGroup

class BannerAnimatorListener(private val banner: ReviewBanner) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        if (animation.duration == ReviewBanner.collapseDuration) {
            banner.visibility = View.GONE

            // After a collapse the bottom margin takes banner.progress and translationY goes back
            // to 0; the cast needs the parent to supply MarginLayoutParams.
            val params = banner.layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = banner.progress
            banner.layoutParams = params
            banner.translationY = 0f
        }
    }

    override fun onAnimationStart(animation: Animator) {
        // The banner becomes visible only once the start delay has passed, so a delayed expand
        // stays hidden until it begins.
        banner.postDelayed({ showAfterDelay(animation, banner) }, animation.getStartDelay())
    }

    companion object {
        private fun showAfterDelay(animation: Animator, banner: ReviewBanner) {
            if (animation.duration == ReviewBanner.expandDuration) {
                banner.visibility = View.VISIBLE
            }
        }
    }
}
