package com.valviren.sdk;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * A local notification that NotificationController schedules and keeps (Gson-stored). Its alarm
 * goes to NotificationTaskReceiver with extra "id"; a tap on the posted notification opens
 * NotificationHandlerActivity with extras "id" and "data".
 */
public class NotificationTask {
    private static final String CHANNEL_ID = "touchsdk";

    /**
     * Request code of both the alarm and the tap PendingIntents, and also the notification id. Two
     * tasks with the same code replace each other's alarm and notification.
     */
    private int requestCode;
    private String notificationId;
    private String title;
    private String body;
    /** The tap's "data" extra: GCMReceiver hands the pushed notification's data in the smallImageUrl place. */
    private String data;
    private boolean forceShow;
    /** Seconds (BrowserLauncher.getTimestamp()) at which the alarm fires. */
    private int fireTime;
    private int repeatInterval;
    /** Times the task fires again after the next firing; 0 fires once. */
    private int repeatCount;

    /**
     * activityName and largeImageUrl are not used; isGreen shows the notification even while the
     * app runs.
     */
    public NotificationTask(int requestCode, String notificationId, String activityName, String title, String body,
                            String largeImageUrl, String smallImageUrl, boolean isGreen, int fireTime,
                            int repeatInterval, int repeatCount) {
        this.requestCode = requestCode;
        this.notificationId = notificationId;
        this.title = title;
        this.body = body;
        this.data = smallImageUrl;
        this.forceShow = isGreen;
        this.fireTime = fireTime;
        this.repeatInterval = repeatInterval;
        this.repeatCount = repeatCount;
    }

    public String getId() {
        return notificationId;
    }

    public boolean shouldShow() {
        return forceShow;
    }

    /**
     * Firings still to come: none once the fire time has passed without a repeat set.
     */
    public int getRemainingCount() {
        // For example, a future fireTime with repeatCount 2 gives 3.
        return fireTime > BrowserLauncher.getTimestamp() ? repeatCount + 1 : 0;
    }

    public void schedule(Context context) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Widened to long before multiplying: 1,700,000,000 s times 1000 would overflow an int.
        // From API 19 on, set is inexact, so the alarm may fire late.
        alarms.set(AlarmManager.RTC_WAKEUP, fireTime * 1000L, alarmIntent(context));
    }

    /**
     * Matches the scheduled PendingIntent by receiver class and requestCode; extras are not
     * compared.
     */
    public void cancel(Context context) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarmIntent(context));
    }

    /**
     * Posts the notification, then sets the next firing if a repeat is left.
     */
    public void build(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Required on O and later, where a notification without a channel is not shown.
            // Creating an existing channel again only updates its name.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // NEW_TASK because the PendingIntent starts the activity from outside any task.
        Intent open = new Intent(context, NotificationHandlerActivity.class)
                .putExtra("id", notificationId)
                .putExtra("data", data)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int icon = context.getApplicationInfo().icon;
        // Falls back to a system icon, because a zero small icon makes the post fail.
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, requestCode, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Posting again under the same requestCode replaces the earlier notification.
        manager.notify(requestCode, builder.build());

        // Needs both values: repeatCount 2 with interval 0 fires once. The next time counts from
        // the planned time, not from now. Fired at 1000 with interval 60, it is set for 1060.
        if (repeatCount > 0 && repeatInterval > 0) {
            repeatCount--;
            fireTime += repeatInterval;
            schedule(context);
        }
    }

    private PendingIntent alarmIntent(Context context) {
        Intent intent = new Intent(context, NotificationTaskReceiver.class).putExtra("id", notificationId);
        // UPDATE_CURRENT refreshes the "id" extra of an existing intent with the same requestCode.
        // IMMUTABLE keeps the receiver from altering it.
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
