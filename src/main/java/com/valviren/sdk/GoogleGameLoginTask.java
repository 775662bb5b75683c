package com.valviren.sdk;

import android.os.AsyncTask;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.games.Games;

/**
 * Fetches the games OAuth token of the signed-in account; the callback gets it as result[0], an
 * empty string when it could not be had.
 */
final class GoogleGameLoginTask extends AsyncTask<Void, Void, String> {
    private final ResultCallback callback;

    GoogleGameLoginTask(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            // Runs on a worker thread: getToken blocks on the network and must not be called on
            // the main thread.
            return GoogleAuthUtil.getToken(TouchSdk.applicationContext,
                    Games.getCurrentAccountName(GoogleGameController.apiClient),
                    "oauth2:https://www.googleapis.com/auth/games");
        } catch (Exception e) {
            // Any failure ends as the empty token, never as an exception to the caller.
            Log.v("Google Play token failed: " + e);
            return "";
        }
    }

    @Override
    protected void onPostExecute(String token) {
        // Runs on the main thread, with "" when the token could not be had.
        callback.onFinished(token);
    }
}
