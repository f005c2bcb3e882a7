/*
 * Items for a measure-details list; viewType tells an adapter to draw a header or a colored info
 * card.
 */
package com.galnenix.repository.models

import androidx.annotation.ColorRes

sealed class MeasureDetailsItem(
    val viewType: Int,
) {
    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_INFO_CARD = 1
    }

    object MeasureInfoHeader : MeasureDetailsItem(viewType = TYPE_HEADER)

    /**
     * cardColorRes must be a color resource ID, not a resolved color value.
     */
    data class MeasureInfoCard(
        val title: String,
        val detail: String,
        @ColorRes val cardColorRes: Int,
    ) : MeasureDetailsItem(viewType = TYPE_INFO_CARD)
}
