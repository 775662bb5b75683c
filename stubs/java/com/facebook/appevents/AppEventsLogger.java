// Stand-in for the Facebook SDK's AppEventsLogger (app activation events): it only logs.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
    public static void activateApp(Context context, String applicationId) {
        Log.v("AppEventsLogger", "activateApp " + applicationId);
    }
}
