/*
 * Runs a scheduled notification task on the IntentService worker thread after an alarm. It
 * initialises NotificationController and looks the task up by the "id" extra. It builds the
 * notification when the app is not running or the task asks to be shown, cancels the task once its
 * remaining count is zero, and saves. It finishes by releasing the wake lock taken by
 * NotificationTaskReceiver.
 */
package com.valviren.sdk;

import android.app.IntentService;
import android.content.Intent;

public class NotificationTaskBuildIntentService extends IntentService {
    public NotificationTaskBuildIntentService() {
        super("NotificationTaskBuildIntentService");
    }

    @Override
	protected void onHandleIntent(Intent intent) {
    	android.util.Log.v("TouchSdk", "onHandleIntent");
		String id = intent.getStringExtra("id");
		if (id != null) {
			NotificationController.init(getApplicationContext());
			NotificationTask task = NotificationController.find(id);
			if (task != null) {
				android.util.Log.v("TouchSdk", "NotificationTaskAlarmReceiver do task id: " + id);

				//if app is not running, push notification, or when the task asks to be shown anyway.
				if (!TouchSdk.isRunning || task.shouldShow()) {
					android.util.Log.v("TouchSdk", "NotificationTaskAlarmReceiver app not running, build notification");
					task.build(this);
				}

				if (task.getRemainingCount() == 0) {
					NotificationController.cancel(id);
				}

				NotificationController.save();
			}
		}

		// Called whether or not an id was present, so the wake lock is released on every normal
		// return.
		NotificationTaskReceiver.completeWakefulIntent(intent);
	}
}
