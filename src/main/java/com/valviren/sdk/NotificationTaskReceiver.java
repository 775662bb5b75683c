/*
 * Receives both boot-completed broadcasts and notification alarms. After boot it initialises
 * NotificationController and reschedules all tasks in place. Any other intent is treated as an
 * alarm and is forwarded, with its "id" extra, to NotificationTaskBuildIntentService under a wake
 * lock that the service releases.
 */
package com.valviren.sdk;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class NotificationTaskReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    	Log.v("NotificationTaskAlarmReceiver onReceive");
    	// The null check comes first because an alarm intent may carry no action.
    	if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){
    		Log.v("Boot Complete");
    		NotificationController.init(context.getApplicationContext());
    		NotificationController.rescheduleAll();
            completeWakefulIntent(intent);
    	}
    	else {
    		Log.v("onAlarm");
	    	Intent serviceIntent = new Intent(context, NotificationTaskBuildIntentService.class);
	    	serviceIntent.putExtra("id", intent.getStringExtra("id"));        
	    	startWakefulService(context, serviceIntent);
	    	Log.v("startWakefulService");
    	}
    }
}
