// Stand-in for the Facebook SDK's GraphRequest (here only the "me" request).
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /** Answers later on the main looper with the signed-in user (id, name, email, gender), or null without one. */
    public void executeAsync() {
        Profile profile = Profile.getCurrentProfile();
        JSONObject me = null;
        // With no token or profile the callback gets a null object and no error, unlike the SDK's
        // error response.
        if (accessToken != null && profile != null) {
            Map<String, String> fields = new HashMap<String, String>();
            fields.put("id", profile.getId());
            fields.put("name", profile.getName());
            fields.put("email", profile.email);
            fields.put("gender", profile.gender);
            me = new JSONObject(fields);
        }
        final JSONObject answer = me;
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(answer, new GraphResponse(answer)));
    }
}
