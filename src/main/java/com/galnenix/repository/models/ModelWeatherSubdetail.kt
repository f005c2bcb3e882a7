/*
 * Pairs a drawable icon and string-resource title with a value string and an optional up flag.
 */
package com.galnenix.repository.models

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class ModelWeatherSubdetail(
    @DrawableRes val icon: Int,
    @StringRes val title: Int,
    val value: String,
    val up: Boolean?
)
