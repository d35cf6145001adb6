// Stand-in for Google Play services (com.google.android.gms.location), the host app on the device
// that no registry serves: how precise the requested fixes must be.
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    /**
     * Without a priority set, a request is answered by the network provider.
     */
    private int priority;

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    /**
     * High accuracy needs satellite fixes; anything less is answered by the network provider.
     */
    boolean needsGps() {
        return priority == PRIORITY_HIGH_ACCURACY;
    }
}
