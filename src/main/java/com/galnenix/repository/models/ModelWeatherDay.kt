/*
 * Holds a day label, a date string and an Int iconRes.
 */
package com.galnenix.repository.models

data class ModelWeatherDay(
    val day: String,
    val date: String,
    val iconRes: Int,
)
