package com.valviren.sdk;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Reads the advertising id off the main thread and gives it to the callback (null when there is
 * none).
 */
final class AdvertisingIdTask extends AsyncTask<Void, Void, String> {
    private final Activity activity;
    private final ResultCallback callback;

    AdvertisingIdTask(Activity activity, ResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            // getAdvertisingIdInfo blocks, so it runs off the main thread. Any failure, e.g. no
            // Play services, yields null.
            return AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String id) {
        // Runs on the main thread, so the callback may touch the UI.
        callback.onFinished(id);
    }
}
