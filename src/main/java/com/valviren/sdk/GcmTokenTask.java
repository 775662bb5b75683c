package com.valviren.sdk;

import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets this device's GCM token for the sender id setting and registers it with the server.
 */
final class GcmTokenTask extends AsyncTask<Void, Void, String> {
    @Override
    protected String doInBackground(Void... params) {
        try {
            // register blocks on the network, so it runs off the main thread.
            return GoogleCloudMessaging.getInstance(TouchSdk.applicationContext)
                    .register(TouchSdk.applicationContext.getString(R.string.gcm_sender_id));
        } catch (Exception e) {
            // No token (no Play services or network): nothing is registered.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String token) {
        if (token == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("gcm_token", token);
            // This task posts once and does not check the reply itself.
            new ApiClient().post("gcm_register", json, new NoOpApiCallback());
        } catch (JSONException e) {
        }
    }
}
