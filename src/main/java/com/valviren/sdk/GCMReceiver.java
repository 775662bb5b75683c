/*
 * Receives push broadcasts. For a regular message whose action is "send_notification", it parses
 * the JSON in the data extra and sends a receive event for the notification ID to the server. It
 * then schedules a local notification through NotificationController. Other message types and
 * actions are ignored, as are missing or unparsable data.
 */
package com.valviren.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        Log.v("IN GcmBroadcastReceiver");

        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        String messageType = gcm.getMessageType(intent);

        if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
            String action = extras.getString("action");
            String data = extras.getString("data");
            JSONObject jsonData = null;
            // Unparsable data leaves jsonData null, which the check below treats the same as no
            // data.
            if (data != null) {
                try {
                    jsonData = new JSONObject(data);
                } catch (JSONException e) {
                }
            }

            Log.v("GCM Message, action = " + action + ", data = " + data);
            if (action != null && jsonData != null && action.equals("send_notification")) {
                try {
                    // All six fields are required. If any one is missing, the JSONException skips
                    // both the log call and the scheduling.
                    String notificationID = jsonData.getString("id");
                    String title = jsonData.getString("title");
                    String message = jsonData.getString("message");
                    String pictureUrl = jsonData.getString("picture_url");
                    String notificationData = jsonData.getString("data");
                    boolean forceShow = jsonData.getBoolean("force_show");

                    try {
                        // A failure while building the log request is swallowed, so the
                        // notification is still scheduled.
                        new ApiClient().post("notification_log", new JSONObject().put("notificationID", notificationID).put("action", "receive"), new NotificationLogCallback(this));
                    } catch (JSONException e) {
                    }

                    // The application context is used because it outlives this onReceive call,
                    // unlike the receiver's own context.
                    NotificationController.init(context.getApplicationContext());
                    NotificationController.schedule(notificationID, "icon", title, message, pictureUrl, notificationData, forceShow, 0, 0);
                } catch (JSONException e2) {
                }
            }
        }
    }
}
