/*
 * Data for a bottom-sheet picker: the items and a click listener.
 */
package com.galnenix.repository.models

import androidx.annotation.StringRes
import app.ui.listeners.OnItemClickListener
import com.galnenix.R

data class ModelBottomSheetList(
    val type: LIST_TYPE,
    val items: List<String>,
    val listener: OnItemClickListener<String>,
) {
    @StringRes
    fun getTitleRes(): Int = when (type) {
        LIST_TYPE.COUNTRIES -> R.string.all_countries
        LIST_TYPE.STATES -> R.string.all_states
        LIST_TYPE.REGIONS -> R.string.all_regions
        LIST_TYPE.ZONES -> R.string.all_zones
    }
}
