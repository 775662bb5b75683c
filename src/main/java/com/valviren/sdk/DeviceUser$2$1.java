package com.valviren.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the device user update response, chaining a queued update or retrying on failure.
 */
class DeviceUser$2$1 extends APICallback {
    final DeviceUserUpdateRunnable outer;
    final Runnable thisRunnable;

    DeviceUser$2$1(DeviceUserUpdateRunnable updateRunnable, Runnable runnable) {
        this.outer = updateRunnable;
        this.thisRunnable = runnable;
    }

    @Override
    public void onFinished(Object... responseList) {
        JSONObject response = (JSONObject) responseList[0];
        try {
            boolean result = response.getBoolean("result");
            response.getString("resultCode");
            response.getJSONObject("data");
            if (result) {
                // another update was requested while this one was running
                if (this.outer.deviceUser.pendingUpdate) {
                    this.outer.deviceUser.pendingUpdate = false;
                    // Runs the update again at once, so changes made during the request are sent
                    // too.
                    this.thisRunnable.run();
                } else {
                    // The updating flag stays set on failure, so the update is retried every 60000
                    // ms until it succeeds.
                    this.outer.deviceUser.updating = false;
                }
            } else {
                TouchSdk.handler.postDelayed(this.thisRunnable, 60000);
            }
        } catch (JSONException e) {
            TouchSdk.handler.postDelayed(this.thisRunnable, 60000);
        }
    }
}
