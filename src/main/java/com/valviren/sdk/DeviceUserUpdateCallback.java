/*
 * Handles the server's answer to a device-user update. On success it either clears the updating
 * flag or, if pendingUpdate was set during the request, clears pendingUpdate and runs the retry
 * runnable at once so the newer data is sent. On a false result or a malformed response, it posts
 * the retry runnable to the SDK handler one minute later.
 */
package com.valviren.sdk;

import android.text.format.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

class DeviceUserUpdateCallback extends APICallback {
    final DeviceUserUpdateRunnable updateRunnable;
    final Runnable retryRunnable;

    DeviceUserUpdateCallback(DeviceUserUpdateRunnable updateRunnable, Runnable retryRunnable) {
        this.updateRunnable = updateRunnable;
        this.retryRunnable = retryRunnable;
    }

    @Override
    public void onFinished(Object... responseList) {
        JSONObject response = (JSONObject) responseList[0];
        try {
            boolean result = response.getBoolean("result");
            // resultCode and data are read only to validate the response; a missing key throws and
            // takes the delayed retry path.
            response.getString("resultCode");
            response.getJSONObject("data");
            if (result) {
                // another update was requested while this one was running
                if (this.updateRunnable.deviceUser.pendingUpdate) {
                    this.updateRunnable.deviceUser.pendingUpdate = false;
                    // Runs right away on the current thread, not through the handler.
                    this.retryRunnable.run();
                } else {
                    // The updating flag stays set on failure, so the update is retried every minute
                    // until it succeeds.
                    this.updateRunnable.deviceUser.updating = false;
                }
            } else {
                TouchSdk.handler.postDelayed(this.retryRunnable, DateUtils.MINUTE_IN_MILLIS);
            }
        } catch (JSONException e) {
            TouchSdk.handler.postDelayed(this.retryRunnable, DateUtils.MINUTE_IN_MILLIS);
        }
    }
}
