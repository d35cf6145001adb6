// Stand-in for Google Play services' maps (com.google.android.gms.maps), the host app on the device
// that no registry serves: the map's controls and gestures. The stand-in map is a plain view with
// neither, so the settings are only kept.
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean myLocationButtonEnabled;
    private boolean allGesturesEnabled = true;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        allGesturesEnabled = enabled;
    }

    @Override
    public String toString() {
        return "UiSettings{myLocationButton=" + myLocationButtonEnabled + ", allGestures=" + allGesturesEnabled + "}";
    }
}
