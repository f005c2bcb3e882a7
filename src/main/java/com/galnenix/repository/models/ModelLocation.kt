/*
 * Holds a latitude/longitude pair and renders it as degrees-minutes-seconds text, with a direction
 * letter per axis. It also hands a Google Maps search URL for the point to AppUtils.openUrl.
 */
package com.galnenix.repository.models

import app.ui.helpers.roundTo

import android.content.Context
import android.location.Location

import com.galnenix.utils.AppUtils

import kotlin.math.abs

data class ModelLocation(val lat: Double, val lng: Double) {

    // Formats a coordinate as degrees, minutes and seconds with a cardinal direction
    private fun degreesToDMS(coordinate: Double, isLat: Boolean): String {
        val degreesInt = (coordinate * 3600 / 3600).toInt()
        // This gives the total seconds past the whole degree. Kotlin's % keeps the sign, so abs is
        // taken below. For example, 12.5125 gives about 1845, which is 30 minutes and seconds near
        // 45, shown as 12° 30' 45" N.
        val remainderFromCoordinates = (coordinate * 3600) % 3600
        return try {
            val mins = (abs(remainderFromCoordinates) / 60).toInt()
            val secs = (abs(remainderFromCoordinates) % 60).roundTo(3)
            val isPositive = coordinate >= 0
            val cardinalDirection = if (isLat) {
                if (isPositive) "N" else "S"
            } else {
                if (isPositive) "E" else "W"
            }

            "${kotlin.math.abs(degreesInt)}° $mins' $secs\" $cardinalDirection"
        } catch (e: Exception) {
            e.printStackTrace()
            // The fallback text is colon-separated and carries no N/S/E/W letter.
            Location.convert(coordinate, Location.FORMAT_SECONDS)
        }
    }

    fun openInMap(context: Context) {
        AppUtils.openUrl(
            context,
            "https://www.google.com/maps/search/?api=1&query=${lat},${lng}&zoom=6"
        )
    }

    fun toDMSFormattedString(separator: String = "  "): String {
        return "${degreesToDMS(lat, true)}$separator${degreesToDMS(lng, false)}"
    }
}
