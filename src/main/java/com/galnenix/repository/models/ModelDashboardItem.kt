/*
 * Pairs icon and title resource ids with the click listener for one dashboard entry.
 */
package com.galnenix.repository.models

import android.view.View

data class ModelDashboardItem(
        val iconRes: Int,
        val titleStringRes: Int,
        val action: View.OnClickListener
)
