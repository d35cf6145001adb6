// Stand-in for Google Play services (com.google.android.gms.common.api), the host app on the device
// that no registry serves. The client connects to the stand-in services, which are always there:
// connect() completes on the main thread and calls onConnected of every registered callback. Results
// of calls made before that are handed over once connected; a disconnect drops them.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private enum State {
        DISCONNECTED, CONNECTING, CONNECTED
    }

    private final Context context;
    private final List<Api> apis;
    private final List<ConnectionCallbacks> connectionCallbacks;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> waitingForConnection = new ArrayList<>();
    private State state = State.DISCONNECTED;

    private final Runnable connected = new Runnable() {
        @Override
        public void run() {
            if (state == State.CONNECTING) {
                state = State.CONNECTED;
                for (ConnectionCallbacks callbacks : new ArrayList<>(connectionCallbacks)) {
                    callbacks.onConnected(null);
                }
                // A callback above may have disconnected the client again, which dropped them.
                List<Runnable> waiting = new ArrayList<>(waitingForConnection);
                waitingForConnection.clear();
                for (Runnable runnable : waiting) {
                    runWhenConnected(runnable);
                }
            }
        }
    };

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        apis = new ArrayList<>(builder.apis);
        connectionCallbacks = new ArrayList<>(builder.connectionCallbacks);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Does nothing while connected or connecting.
     */
    public void connect() {
        if (state == State.DISCONNECTED) {
            state = State.CONNECTING;
            mainHandler.post(connected);
        }
    }

    /**
     * A connection still pending is dropped, so onConnected is not called for it.
     */
    public void disconnect() {
        mainHandler.removeCallbacks(connected);
        waitingForConnection.clear();
        state = State.DISCONNECTED;
    }

    public boolean isConnected() {
        return state == State.CONNECTED;
    }

    public boolean isConnecting() {
        return state == State.CONNECTING;
    }

    /**
     * Runs on the main thread: soon when connected, else once connected.
     */
    void runWhenConnected(final Runnable runnable) {
        if (state == State.CONNECTED) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (state == State.CONNECTED) {
                        runnable.run();
                    }
                }
            });
        } else {
            waitingForConnection.add(runnable);
        }
    }

    @Override
    public String toString() {
        return "GoogleApiClient{" + apis + ", " + state + "}";
    }

    public static final class Builder {
        private final Context context;
        private final List<Api> apis = new ArrayList<>();
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        /**
         * The stand-in services never refuse a connection, so the listener is never called.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
