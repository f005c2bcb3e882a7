// Stands in for LocationResult of Google Play services' location API
// (com.google.android.gms:play-services-location), which needs Google Play services, a host program
// this machine lacks: the fixes of one delivery, oldest first. Only the members the app calls.
package com.google.android.gms.location;

import android.location.Location;
import java.util.List;

public final class LocationResult {
    private final List<Location> locations;

    LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    public List<Location> getLocations() {
        return locations;
    }
}
