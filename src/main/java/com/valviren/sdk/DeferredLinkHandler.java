/*
 * Receives the deferred app link Facebook fetched at init, extracts a referrer from its target URI
 * and keeps it in default shared preferences under "referrer".
 */
package com.valviren.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.applinks.AppLinkData;

final class DeferredLinkHandler implements AppLinkData.CompletionHandler {

    @Override
    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
        // A null result means no deferred link was found, so nothing is stored.
        if (appLinkData == null)
            return;


        String referrer = BrowserLauncher.extractReferrer(appLinkData.getTargetUri());
        if (!referrer.equals("")) {
            final Context context = TouchSdk.applicationContext;
            final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            android.util.Log.v("SampleKit", "FB Referrer: " + referrer);
            // commit writes synchronously, so the referrer is persisted before
            // TouchSdk.logReferrer is called.
            sp.edit().putString("referrer", referrer).commit();
            TouchSdk.logReferrer();
        }
    }
}
