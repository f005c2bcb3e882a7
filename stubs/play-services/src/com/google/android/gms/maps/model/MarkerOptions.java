// Stands in for MarkerOptions of the Google Maps SDK (com.google.android.gms:play-services-maps),
// which needs Google Play services, a host program this machine lacks. Only the members the app calls.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
