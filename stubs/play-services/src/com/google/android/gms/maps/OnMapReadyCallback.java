// Stands in for OnMapReadyCallback of the Google Maps SDK (com.google.android.gms:play-services-maps),
// which needs Google Play services, a host program this machine lacks.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
