/*
 * Handles the install referrer broadcast. CampaignTrackingReceiver from Google Analytics gets the
 * intent first. A non-empty referrer extra is then URL-decoded as UTF-8 and stored under the
 * referrer key in the default SharedPreferences. Once TouchSdk is initialised, it is also reported
 * through TouchSdk.logReferrer.
 */
package com.valviren.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class InstallReferrerTrackingReceiver extends BroadcastReceiver 
{   
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.v("InstallReferrerTrackingReceiver onReceive");
        
        //Call Google's receiver first
        
        (new CampaignTrackingReceiver()).onReceive(context, intent);
        
        // Without the extra this is null, so it is checked before URLDecoder.decode, which would
        // throw NullPointerException.
        String rawReferrer = intent.getStringExtra("referrer");
        
        if(rawReferrer == null || rawReferrer.equals(""))
        {
            return;
        }
        
        // The raw value is the initial fallback, but the catch below returns, so only a decoded
        // value is ever stored.
        String referrer = rawReferrer;
        
        try
        {
            // Example: utm_source%3Dstore decodes to utm_source=store, and a plus sign decodes to
            // a space.
            referrer = URLDecoder.decode(rawReferrer, "UTF-8");
        }
        catch(UnsupportedEncodingException e)
        {
            Log.v("Referrer: Unsupported Encoding!");
            
            return;
        }
        
        Log.v("Referrer: " + referrer);
        
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        
        SharedPreferences.Editor editor = prefs.edit();
        
        editor.putString("referrer", referrer);
        
        // commit writes synchronously, so the value is saved before the referrer is logged.
        editor.commit();
        
        // Before initialisation the value is only stored.
        if(TouchSdk.isInit)
        {
            TouchSdk.logReferrer();
        }
    }
}
