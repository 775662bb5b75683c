// Stand-in for Google Cloud Messaging's GoogleCloudMessaging (push registration and message types).
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /** The type of a received message; a plain message gives the MESSAGE_TYPE_MESSAGE constant itself. */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type == null || type.equals(MESSAGE_TYPE_MESSAGE) ? MESSAGE_TYPE_MESSAGE : type;
    }

    /** Registers this app for the senders' pushes: its registration token, made once and kept. */
    public String register(String... senderIds) {
        // Sender ids are ignored, and unlike GCM this never blocks or throws.
        SharedPreferences prefs = context.getSharedPreferences("gcm_registration", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null)
            prefs.edit().putString("token", token = UUID.randomUUID().toString()).commit();
        return token;
    }
}
