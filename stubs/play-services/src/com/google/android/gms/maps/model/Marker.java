// Stands in for Marker of the Google Maps SDK (com.google.android.gms:play-services-maps), which needs
// Google Play services, a host program this machine lacks: a pin on the map with a title shown in an
// info window above it. Only the members the app calls.
package com.google.android.gms.maps.model;

public final class Marker {
    private final Runnable onChange;
    private LatLng position;
    private String title;
    private boolean infoWindowShown;

    /** [onChange] redraws the map the marker is on. */
    public Marker(LatLng position, Runnable onChange) {
        this.position = position;
        this.onChange = onChange;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        onChange.run();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        onChange.run();
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        onChange.run();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
