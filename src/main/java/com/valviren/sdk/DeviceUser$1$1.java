package com.valviren.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the fetch of linked network accounts and retries until the server reports success.
 */
class DeviceUser$1$1 extends APICallback {
    final DeviceUserFetchRunnable outer;
    final Runnable thisRunnable;

    DeviceUser$1$1(DeviceUserFetchRunnable fetchRunnable, Runnable runnable) {
        this.outer = fetchRunnable;
        this.thisRunnable = runnable;
    }

    @Override
    public void onFinished(Object... responseList) {
        JSONObject response = (JSONObject) responseList[0];
        try {
            boolean result = response.getBoolean("result");
            // The result code is read only so that a missing key throws and triggers a retry.
            response.getString("resultCode");
            JSONObject data = response.getJSONObject("data");
            if (result) {
                String fbID = data.optString("facebook_id");
                String fbName = data.optString("facebook_name");
                String fbEmail = data.optString("facebook_email");
                String fbGender = data.optString("facebook_gender");
                String ggID = data.optString("google_id");
                String ggName = data.optString("google_name");
                String ggEmail = data.optString("google_email");
                // A value is copied only when the server sent it and no local value is already
                // set; local values are never overwritten.
                if (!(fbID.equals("") || this.outer.deviceUser.facebookId != null)) {
                    this.outer.deviceUser.setFacebookId(fbID);
                }
                if (!(fbName.equals("") || this.outer.deviceUser.facebookName != null)) {
                    this.outer.deviceUser.setFacebookName(fbName);
                }
                if (!(fbEmail.equals("") || this.outer.deviceUser.facebookEmail != null)) {
                    this.outer.deviceUser.setFacebookEmail(fbEmail);
                }
                if (!(fbGender.equals("") || this.outer.deviceUser.facebookGender != null)) {
                    // Any gender other than exactly "male" is stored as FEMALE.
                    this.outer.deviceUser.setFacebookGender(fbGender.equals("male") ? Gender.MALE : Gender.FEMALE);
                }
                if (!(ggID.equals("") || this.outer.deviceUser.googleId != null)) {
                    this.outer.deviceUser.setGoogleId(ggID);
                }
                if (!(ggName.equals("") || this.outer.deviceUser.googleName != null)) {
                    this.outer.deviceUser.setGoogleName(ggName);
                }
                if (!(ggEmail.equals("") || this.outer.deviceUser.googleEmail != null)) {
                    this.outer.deviceUser.setGoogleEmail(ggEmail);
                }
                // Clears the in-progress flag only on success; failure keeps it set while a retry
                // is pending.
                this.outer.deviceUser.fetchingNetworkUser = false;
                return;
            }
            // A failed result or a malformed response retries the same fetch after 60000 ms (one
            // minute).
            TouchSdk.handler.postDelayed(this.thisRunnable, 60000);
        } catch (JSONException e) {
            TouchSdk.handler.postDelayed(this.thisRunnable, 60000);
        }
    }
}
