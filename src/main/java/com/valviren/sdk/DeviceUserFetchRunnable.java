package com.valviren.sdk;

import org.json.JSONObject;

/**
 * Asks the server for the accounts linked to this device; DeviceUser$1$1 takes the answer and
 * re-posts this runnable on failure.
 */
final class DeviceUserFetchRunnable implements Runnable {
    final DeviceUser deviceUser;

    DeviceUserFetchRunnable(DeviceUser deviceUser) {
        this.deviceUser = deviceUser;
    }

    @Override
    public void run() {
        new ApiClient().post("device_user_get", new JSONObject(), new DeviceUser$1$1(this, this));
    }
}
