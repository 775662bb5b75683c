package com.valviren.sdk;

import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user of this device and the network accounts linked to it. It is kept in the default
 * preferences as the JSON that device_user_update sends (keys as device_user_get answers them).
 */
class DeviceUser {
    /**
     * Every field is null while unset.
     */
    String facebookId;
    String facebookName;
    String facebookEmail;
    Gender facebookGender;
    String googleId;
    String googleName;
    String googleEmail;
    /**
     * Set while device_user_get runs or waits for a retry.
     */
    boolean fetchingNetworkUser = false;
    /**
     * Set by save() during an update; the update callback then sends again.
     */
    boolean pendingUpdate = false;
    /**
     * True from a save until an update succeeds with nothing pending.
     */
    boolean updating = false;

    /**
     * Loads the stored user, then fetches the accounts the server has linked to this device
     * (DeviceUserFetchCallback fills in the fields still unset).
     */
    void init() {
        try {
            // The "{}" default means a first run loads a user with every field null.
            JSONObject json = new JSONObject(PreferenceManager.getDefaultSharedPreferences(TouchSdk.applicationContext).getString("deviceUser", "{}"));
            // A null fallback keeps absent keys null, the same unset state toJson leaves out.
            facebookId = json.optString("facebook_id", null);
            facebookName = json.optString("facebook_name", null);
            facebookEmail = json.optString("facebook_email", null);
            String gender = json.optString("facebook_gender", null);
            // Any stored gender other than "male" loads as FEMALE.
            facebookGender = gender == null ? null : gender.equals("male") ? Gender.MALE : Gender.FEMALE;
            googleId = json.optString("google_id", null);
            googleName = json.optString("google_name", null);
            googleEmail = json.optString("google_email", null);
        } catch (JSONException e) {
        }
        // Set before the fetch is posted; only a successful fetch clears it.
        fetchingNetworkUser = true;
        TouchSdk.handler.post(new DeviceUserFetchRunnable(this));
    }

    /**
     * Stores the user and sends it. A save while an update runs is sent once that one succeeds.
     */
    void save() {
        // Stored before sending, so the fields survive a failed update. commit writes at once
        // rather than in the background.
        PreferenceManager.getDefaultSharedPreferences(TouchSdk.applicationContext).edit()
                .putString("deviceUser", toJson().toString()).commit();
        if (updating) {
            // Only one update runs at a time. The queued one sends the newest fields, since toJson
            // is read when that request is built.
            pendingUpdate = true;
            return;
        }
        updating = true;
        TouchSdk.handler.post(new DeviceUserUpdateRunnable(this));
    }

    /** The fields as device_user_update sends them; unset ones are left out. */
    JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // put with a null value removes the key, which is how unset fields stay out.
            json.put("facebook_id", facebookId);
            json.put("facebook_name", facebookName);
            json.put("facebook_email", facebookEmail);
            json.put("facebook_gender", facebookGender == null ? null : facebookGender == Gender.MALE ? "male" : "female");
            json.put("google_id", googleId);
            json.put("google_name", googleName);
            json.put("google_email", googleEmail);
        } catch (JSONException e) {
        }
        return json;
    }

    void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    void setFacebookName(String facebookName) {
        this.facebookName = facebookName;
    }

    void setFacebookEmail(String facebookEmail) {
        this.facebookEmail = facebookEmail;
    }

    void setFacebookGender(Gender facebookGender) {
        this.facebookGender = facebookGender;
    }

    void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    void setGoogleName(String googleName) {
        this.googleName = googleName;
    }

    void setGoogleEmail(String googleEmail) {
        this.googleEmail = googleEmail;
    }
}
