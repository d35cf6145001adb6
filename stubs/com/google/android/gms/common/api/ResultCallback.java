// Stand-in for Google Play services (com.google.android.gms.common.api), the host app on the device
// that no registry serves: receives the answer of a PendingResult on the main thread.
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
