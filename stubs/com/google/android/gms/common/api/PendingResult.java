// Stand-in for Google Play services (com.google.android.gms.common.api), the host app on the device
// that no registry serves. The stand-in services answer when they are called, so the answer is
// known here already; it is handed to the callback on the main thread once the client is connected,
// as the services do with calls made before the connection.
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {

    private final GoogleApiClient client;
    private final R result;

    public PendingResult(GoogleApiClient client, R result) {
        this.client = client;
        this.result = result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        client.runWhenConnected(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
