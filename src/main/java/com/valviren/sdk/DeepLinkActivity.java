/*
 * Short-lived activity opened by a deep link. It extracts a referrer from the link's URI and saves
 * it in the default shared preferences under the key "referrer". If the SDK is already
 * initialized, it also logs the referrer right away. It then closes itself and relaunches the
 * app's launch activity.
 */
package com.valviren.sdk;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class DeepLinkActivity extends TouchSdkBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        android.util.Log.v("TouchSdk", "In DeepLinkActivity");

        Uri data = getIntent().getData();
        String referrer;

        if (data != null) {
            android.util.Log.v("TouchSdk", data.toString());
            referrer = BrowserLauncher.extractReferrer(data);

            // An empty referrer is neither stored nor logged.
            if (!referrer.equals("")) {
                android.util.Log.v("TouchSdk", "Referrer: " + referrer);
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("referrer", referrer);
                // commit writes synchronously, so the value is saved before the app is relaunched.
                editor.commit();

                // When the SDK is not initialized, the value is only saved; logReferrer is not
                // called here.
                if (TouchSdk.isInit) {
                    TouchSdk.logReferrer();
                }
            }
        }

        // Runs whether or not the intent carried a URI.
        finish();
        startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
    }
}
