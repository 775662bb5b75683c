package com.valviren.sdk;

import org.json.JSONObject;

/**
 * Asks the server for the accounts linked to this device; DeviceUserFetchCallback takes the answer and
 * re-posts this runnable on failure.
 */
final class DeviceUserFetchRunnable implements Runnable {
    /**
     * The user whose unset fields the answer fills in.
     */
    final DeviceUser deviceUser;

    DeviceUserFetchRunnable(DeviceUser deviceUser) {
        this.deviceUser = deviceUser;
    }

    @Override
    public void run() {
        // Passes itself as the retry runnable, so each retry builds a new request and callback.
        new ApiClient().post("device_user_get", new JSONObject(), new DeviceUserFetchCallback(this, this));
    }
}
