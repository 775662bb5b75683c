/*
 * Copies email, name, id and gender from the Graph me response into TouchSdk.deviceUser and saves
 * it; a null response object leaves the user untouched.
 */
package com.valviren.sdk;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONObject;

class MeRequestCallback implements GraphRequest.GraphJSONObjectCallback {

    final FacebookLoginCallback loginCallback;

    MeRequestCallback(final FacebookLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void onCompleted(
            JSONObject jsonObject,
            GraphResponse response) {
        Log.v("Me JSONObject: " + jsonObject);


        if (jsonObject != null) {
            // optString gives an empty string for a missing key, so absent fields are passed on as
            // empty strings.
            TouchSdk.deviceUser.setFacebookEmail(jsonObject.optString("email"));
            TouchSdk.deviceUser.setFacebookName(jsonObject.optString("name"));
            TouchSdk.deviceUser.setFacebookId(jsonObject.optString("id"));
            // Gender is set only for exactly "male" or "female"; any other value leaves the stored
            // gender untouched here.
            if (jsonObject.optString("gender").equals("male"))
                TouchSdk.deviceUser.setFacebookGender(Gender.MALE);
            if (jsonObject.optString("gender").equals("female"))
                TouchSdk.deviceUser.setFacebookGender(Gender.FEMALE);
            TouchSdk.deviceUser.save();
        }
    }
}
