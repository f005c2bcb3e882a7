/*
 * Holds a card's title, detail text and a color resource id.
 */
package com.galnenix.repository.models

import androidx.annotation.ColorRes

data class ProfileCardItem(
    val title: String,
    val detail: String,
    @ColorRes val cardColorRes: Int
)
