// Stands in for LocationCallback of Google Play services' location API
// (com.google.android.gms:play-services-location), which needs Google Play services, a host program
// this machine lacks. Only the members the app calls.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
