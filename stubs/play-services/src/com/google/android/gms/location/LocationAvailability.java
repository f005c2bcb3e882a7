// Stands in for LocationAvailability of Google Play services' location API
// (com.google.android.gms:play-services-location), which needs Google Play services, a host program
// this machine lacks. Only the members the app calls.
package com.google.android.gms.location;

public final class LocationAvailability {
    private final boolean available;

    LocationAvailability(boolean available) {
        this.available = available;
    }

    public boolean isLocationAvailable() {
        return available;
    }
}
