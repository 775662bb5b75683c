/*
 * Wraps another callback: it parses the raw response string in results[0] with
 * ApiClient.parseResponse and passes the resulting JSONObject to the wrapped callback.
 */
package com.valviren.sdk;

import org.json.JSONObject;

public class RequestCallback implements ResultCallback {

    ResultCallback callback;

    public RequestCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFinished(Object... results) {
        String responseString = (String) results[0];
        JSONObject response = ApiClient.parseResponse(responseString);
        callback.onFinished(response);
    }

}
