// Stand-in for Google Play services (com.google.android.gms.common.api), the host app on the device
// that no registry serves: the answer of a Play services call.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
