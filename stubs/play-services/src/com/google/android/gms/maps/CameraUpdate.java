// Stands in for CameraUpdate of the Google Maps SDK (com.google.android.gms:play-services-maps), which
// needs Google Play services, a host program this machine lacks: the camera position to move to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
