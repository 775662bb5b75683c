package com.valviren.sdk;

import android.os.AsyncTask;

import java.util.Map;

/**
 * Posts a form off the main thread; params are the url and the form map. The response body ("" on
 * failure) goes to the callback on the main thread.
 */
final class HttpPostTask extends AsyncTask<Object, Void, String> {
    private final HttpRequestHelper helper;
    private final ResultCallback callback;

    HttpPostTask(HttpRequestHelper helper, ResultCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Object... params) {
        // params[0] must be a String and params[1] a Map, or the cast throws on the worker thread.
        return helper.postForm((String) params[0], (Map) params[1]);
    }

    @Override
    protected void onPostExecute(String body) {
        // Runs on the main thread, so the callback may touch views.
        callback.onFinished(body);
    }
}
