// Stand-in for Google Analytics' CampaignTrackingReceiver (install referrer campaigns): it only logs.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v("CampaignTrackingReceiver", "referrer: " + intent.getStringExtra("referrer"));
    }
}
