/*
 * Describes an error to display: icon, title, message and an Int action code.
 */
package com.galnenix.repository.models

data class ModelWeatherError(
    val icon: Int,
    val title: String,
    val message: String,
    val action: Int
) {
    /**
     * Named Int codes for the action field.
     */
    companion object {
        const val ACTION_REFRESH = 0
        const val ACTION_LOCATION_SETTINGS = 1
        const val ACTION_GO_PRO = 2
    }
}
