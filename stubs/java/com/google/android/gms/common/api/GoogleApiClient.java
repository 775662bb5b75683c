// Stand-in for Google Play services' GoogleApiClient: connecting signs in the local player.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GoogleApiClient {
    /** Test switch: while set, connect() fails with this result. */
    public static ConnectionResult failure;
    /** The signed-in local player's token (GoogleAuthUtil hands it out); null while signed out. */
    public static String token;

    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private boolean connected;

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public Builder addApi(Api api) {
            return this;
        }

        /**
         * Builds even when addApi was never called (and addApi keeps nothing), whereas the
         * library's build() rejects a builder with no API.
         */
        public GoogleApiClient build() {
            return new GoogleApiClient(callbacks, failedListeners);
        }
    }

    GoogleApiClient(List<ConnectionCallbacks> callbacks, List<OnConnectionFailedListener> failedListeners) {
        this.callbacks = callbacks;
        this.failedListeners = failedListeners;
    }

    /** Connects later on the main looper: signs in the local player, or fails with the test's result. */
    public void connect() {
        // Only a finished connection blocks a second call: two connect() calls before the posted
        // task runs both reach the listeners, while the library ignores connect() while
        // connecting.
        if (connected)
            return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ConnectionResult result = failure;
                if (result != null) {
                    for (OnConnectionFailedListener listener : failedListeners)
                        listener.onConnectionFailed(result);
                    return;
                }
                connected = true;
                if (token == null)
                    token = UUID.randomUUID().toString();
                for (ConnectionCallbacks listener : callbacks)
                    listener.onConnected(null);
            }
        });
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
