// Stands in for CameraUpdateFactory of the Google Maps SDK (com.google.android.gms:play-services-maps),
// which needs Google Play services, a host program this machine lacks. Only the members the app calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position);
    }
}
