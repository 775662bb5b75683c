package com.valviren.sdk;

/**
 * Sends the device user's current fields; DeviceUserUpdateCallback runs it again for a queued update or
 * re-posts it on failure.
 */
final class DeviceUserUpdateRunnable implements Runnable {
    final DeviceUser deviceUser;

    DeviceUserUpdateRunnable(DeviceUser deviceUser) {
        this.deviceUser = deviceUser;
    }

    @Override
    public void run() {
        // toJson is read at send time, so a retry or queued update sends the latest fields.
        new ApiClient().post("device_user_update", deviceUser.toJson(), new DeviceUserUpdateCallback(this, this));
    }
}
