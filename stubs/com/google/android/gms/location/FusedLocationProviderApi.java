// Stand-in for Google Play services (com.google.android.gms.location), the host app on the device
// that no registry serves. Fixes come from android.location.LocationManager: the last known
// location is the newest one any provider has, and updates come from the providers the request
// needs, delivered on the main thread.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class FusedLocationProviderApi {

    /**
     * Shortest time between two updates of one provider.
     */
    private static final long UPDATE_INTERVAL_MS = 5000;

    private final Map<LocationListener, ProviderListener> listeners = new HashMap<>();

    FusedLocationProviderApi() {
    }

    /**
     * Null when no provider has a fix yet.
     *
     * @throws IllegalStateException when the client is not connected
     */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager locationManager = locationManager(client);
        Location newest = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    /**
     * Requesting again for the same listener replaces its earlier request. Updates stop when the
     * listener is removed or the client disconnects.
     *
     * @throws IllegalStateException when the client is not connected
     */
    public synchronized void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                    LocationListener listener) {
        LocationManager locationManager = locationManager(client);
        removeLocationUpdates(client, listener);

        ProviderListener providerListener = new ProviderListener(client, listener, locationManager);
        listeners.put(listener, providerListener);
        if (request.needsGps() && locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, UPDATE_INTERVAL_MS, 0,
                    providerListener, Looper.getMainLooper());
        }
        if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, UPDATE_INTERVAL_MS, 0,
                    providerListener, Looper.getMainLooper());
        }
    }

    public synchronized void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        ProviderListener providerListener = listeners.remove(listener);
        if (providerListener != null) {
            providerListener.locationManager.removeUpdates(providerListener);
        }
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    private final class ProviderListener implements android.location.LocationListener {
        private final GoogleApiClient client;
        private final LocationListener listener;
        private final LocationManager locationManager;

        ProviderListener(GoogleApiClient client, LocationListener listener, LocationManager locationManager) {
            this.client = client;
            this.listener = listener;
            this.locationManager = locationManager;
        }

        @Override
        public void onLocationChanged(Location location) {
            // A disconnected client gets no more updates.
            if (!client.isConnected()) {
                synchronized (FusedLocationProviderApi.this) {
                    if (listeners.get(listener) == this) {
                        listeners.remove(listener);
                    }
                }
                locationManager.removeUpdates(this);
                return;
            }
            listener.onLocationChanged(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
