// Stand-in for Google Play services (com.google.android.gms.location), the host app on the device
// that no registry serves. Checks the device's location providers (android.location.LocationManager)
// against what the requests need: satellite fixes for high accuracy, the network provider otherwise.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class SettingsApi {

    SettingsApi() {
    }

    /**
     * SUCCESS when every needed provider is on; RESOLUTION_REQUIRED, with the system's location
     * settings screen as the resolution, when one is off; SETTINGS_CHANGE_UNAVAILABLE when the
     * device has no such provider at all.
     */
    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                                                                       LocationSettingsRequest request) {
        Context context = client.getContext();
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        int statusCode = LocationSettingsStatusCodes.SUCCESS;
        for (LocationRequest locationRequest : request.locationRequests) {
            String provider = locationRequest.needsGps() ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            if (locationManager == null || !locationManager.getAllProviders().contains(provider)) {
                statusCode = LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE;
                break;
            }
            if (!locationManager.isProviderEnabled(provider)) {
                statusCode = LocationSettingsStatusCodes.RESOLUTION_REQUIRED;
            }
        }

        PendingIntent resolution = null;
        if (statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
            Intent settings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            resolution = PendingIntent.getActivity(context, 0, settings, PendingIntent.FLAG_IMMUTABLE);
        }
        return new PendingResult<>(client, new LocationSettingsResult(new Status(statusCode, resolution)));
    }
}
