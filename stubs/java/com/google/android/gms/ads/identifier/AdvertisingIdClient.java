// Stand-in for Google Play services' AdvertisingIdClient (the device's advertising id).
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AdvertisingIdClient {
    /** The device's advertising id: made once and kept, as a device keeps it. */
    public static Info getAdvertisingIdInfo(Context context) {
        // Unlike Play services, this allows calls on the main thread.
        SharedPreferences prefs = context.getSharedPreferences("advertising_id", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null)
            prefs.edit().putString("id", id = UUID.randomUUID().toString()).commit();
        return new Info(id);
    }

    public static final class Info {
        private final String id;

        public Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
