/*
 * Turns a marker drawable into a map BitmapDescriptor, used lazily by TripMapActivity. Kind 0
 * selects the starting-point icon, kind 1 the current-location icon, and any other kind throws.
 */
package com.galnenix.views.activities

import androidx.core.graphics.drawable.toBitmap

import com.galnenix.R
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

import core.app.data.common.extensions.getDrawableCompat

class TripMapIconProvider(val kind: Int, val target: TripMapActivity) : () -> BitmapDescriptor {
    override fun invoke(): BitmapDescriptor {
        return BitmapDescriptorFactory.fromBitmap(
            when (kind) {
                0 -> {
                    // The drawable is rendered to a bitmap at its own size. If getDrawableCompat
                    // returns null, null is passed on to fromBitmap.
                    target.getDrawableCompat(R.drawable.ic_starting_point)?.toBitmap()
                }
                1 -> {
                    target.getDrawableCompat(R.drawable.ic_your_location)?.toBitmap()
                }
                else -> throw NullPointerException()
            }
        )
    }
}
