/*
 * Bundles an icon resource, texts and a click listener for one error display.
 */
package com.galnenix.repository.models

import android.view.View

data class ModelError(
    val iconRes: Int,
    val errorTitle: String,
    val errorMessage: String,
    val buttonText: String,
    val buttonListener: View.OnClickListener,
)
