package com.valviren.sdk;

import org.json.JSONObject;

/**
 * Splits ApiClient's {result, resultCode, data} into onSuccess(data as a JSON string) and
 * onFailure(the result code).
 */
public abstract class ApiResponseCallback implements ResultCallback {
    @Override
    public void onFinished(Object... o) {
        // o[0] must be the response JSONObject.
        JSONObject response = (JSONObject) o[0];
        // optBoolean defaults to false, so a missing or non-boolean result counts as failure.
        if (response.optBoolean("result")) {
            onSuccess(response.opt("data").toString());
        } else {
            onFailure(new ApiError(response.optString("resultCode")));
        }
    }

    public abstract void onSuccess(String response);

    public abstract void onFailure(ApiError error);
}
