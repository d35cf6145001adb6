// Stand-in for Google Play services (com.google.android.gms.location), the host app on the device
// that no registry serves: receives the fixes requested with FusedLocationProviderApi.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
