// Stands in for FusedLocationProviderClient of Google Play services' location API
// (com.google.android.gms:play-services-location), which needs Google Play services, a host program
// this machine lacks: answers from Android's own LocationManager, the newest fix of its enabled
// providers, and updates from each of them. Only the members the app calls.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("MissingPermission")
public class FusedLocationProviderClient {
    private final LocationManager manager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest last-known fix of the enabled providers, or null. */
    public Task<Location> getLastLocation() {
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location fix = manager.getLastKnownLocation(provider);
            if (fix != null && (newest == null || fix.getElapsedRealtimeNanos() > newest.getElapsedRealtimeNanos())) newest = fix;
        }
        return Tasks.forResult(newest);
    }

    /** Available while some enabled provider has a fix. */
    public Task<LocationAvailability> getLocationAvailability() {
        return Tasks.forResult(new LocationAvailability(getLastLocation().getResult() != null));
    }

    /** Each enabled provider's fixes, no more often than the request's interval and displacement allow. */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        LocationListener listener = fix -> callback.onLocationResult(new LocationResult(Collections.singletonList(fix)));
        listeners.put(callback, listener);
        Looper on = looper != null ? looper : Looper.myLooper();
        for (String provider : manager.getProviders(true))
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider))
                manager.requestLocationUpdates(provider, request.getInterval(), request.getSmallestDisplacement(), listener, on);
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) manager.removeUpdates(listener);
        return Tasks.forResult(null);
    }
}
