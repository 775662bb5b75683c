/*
 * Applies the server's response to a device-user fetch. It copies the linked Facebook and Google
 * profile fields onto the fetch runnable's device user, then clears its fetchingNetworkUser flag.
 * A field is set only when the server sent it non-empty and the local value is still null, so
 * values already held on the device take precedence. On a false result or a missing key, the retry
 * runnable is posted to the SDK handler one minute later, and fetchingNetworkUser stays set.
 */
package com.valviren.sdk;

import android.text.format.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

class DeviceUserFetchCallback extends APICallback {
    final DeviceUserFetchRunnable fetchRunnable;
    final Runnable retryRunnable;

    DeviceUserFetchCallback(DeviceUserFetchRunnable fetchRunnable, Runnable retryRunnable) {
        this.fetchRunnable = fetchRunnable;
        this.retryRunnable = retryRunnable;
    }

    @Override
    public void onFinished(Object... responseList) {
        JSONObject response = (JSONObject) responseList[0];
        try {
            boolean result = response.getBoolean("result");
            // Read only as a check: a response without resultCode throws JSONException and goes to
            // the retry path.
            response.getString("resultCode");
            // The data object is required even when result is false; if it is missing, the catch
            // block retries in the same way.
            JSONObject data = response.getJSONObject("data");
            if (result) {
                // optString returns an empty string for absent keys, and the checks below treat
                // that as no value.
                String fbID = data.optString("facebook_id");
                String fbName = data.optString("facebook_name");
                String fbEmail = data.optString("facebook_email");
                String fbGender = data.optString("facebook_gender");
                String ggID = data.optString("google_id");
                String ggName = data.optString("google_name");
                String ggEmail = data.optString("google_email");
                // Each guard means: set the field only if the server value is non-empty and the
                // local field is still null. Example: server facebook_id "123" with a null local
                // facebookId sets it to "123"; with a local "999", the local value is kept.
                if (!(fbID.equals("") || this.fetchRunnable.deviceUser.facebookId != null)) {
                    this.fetchRunnable.deviceUser.setFacebookId(fbID);
                }
                if (!(fbName.equals("") || this.fetchRunnable.deviceUser.facebookName != null)) {
                    this.fetchRunnable.deviceUser.setFacebookName(fbName);
                }
                if (!(fbEmail.equals("") || this.fetchRunnable.deviceUser.facebookEmail != null)) {
                    this.fetchRunnable.deviceUser.setFacebookEmail(fbEmail);
                }
                if (!(fbGender.equals("") || this.fetchRunnable.deviceUser.facebookGender != null)) {
                    // Any non-empty gender other than exactly "male" maps to FEMALE, so "Male" or
                    // "unknown" both become FEMALE.
                    this.fetchRunnable.deviceUser.setFacebookGender(fbGender.equals("male") ? Gender.MALE : Gender.FEMALE);
                }
                if (!(ggID.equals("") || this.fetchRunnable.deviceUser.googleId != null)) {
                    this.fetchRunnable.deviceUser.setGoogleId(ggID);
                }
                if (!(ggName.equals("") || this.fetchRunnable.deviceUser.googleName != null)) {
                    this.fetchRunnable.deviceUser.setGoogleName(ggName);
                }
                if (!(ggEmail.equals("") || this.fetchRunnable.deviceUser.googleEmail != null)) {
                    this.fetchRunnable.deviceUser.setGoogleEmail(ggEmail);
                }
                // Cleared only on success, so the flag stays set while a retry is pending.
                this.fetchRunnable.deviceUser.fetchingNetworkUser = false;
                return;
            }
            // A failed result or a malformed response retries the same fetch after one minute.
            TouchSdk.handler.postDelayed(this.retryRunnable, DateUtils.MINUTE_IN_MILLIS);
        } catch (JSONException e) {
            TouchSdk.handler.postDelayed(this.retryRunnable, DateUtils.MINUTE_IN_MILLIS);
        }
    }
}
