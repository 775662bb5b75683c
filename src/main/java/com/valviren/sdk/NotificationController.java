package com.valviren.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * App controller for scheduling and canceling Android notifications.
 */
public class NotificationController {
    /**
     * Scheduled notifications.
     */
    private static ArrayList notifications;
    /**
     * cancel, schedule and rescheduleAll do nothing before init. find and save need init first,
     * since notifications and context are null until then.
     */
    private static boolean initialized = false;
    /**
     * Android context for accessing resources.
     */
    private static Context context;
    /**
     * Indentifier for Android notification request.
     */
    private static int requestCode = 1;

    /**
     * Reschedules all saved notifications.
     */
    public static void rescheduleAll() {
        // Registers every saved task with the system again, then persists the list.
        if (initialized) {
            for (int i = 0; i < notifications.size(); ++i) {
                ((NotificationTask) notifications.get(i)).schedule(context);
            }

            save();
        }
    }

    /**
     * Initializes the notification system with a context.
     * @param context The context of the notifications.
     */
    public static void init(Context context) {
        if (!initialized) {
            initialized = true;
            NotificationController.context = context;
            // Restores the saved list and the next request code before any schedule or cancel can
            // run.
            load();
            Log.v("NotifcationController Task Size: " + notifications.size());

            for (int i = 0; i < notifications.size(); ++i) {
                Log.v("NotifcationController task id: " + ((NotificationTask) notifications.get(i)).getId());
            }
        }
    }

    /**
     * Cancels an existing notification based on the passed in identifier string.
     * @param notificationId A unique identifier to locate an existing scheduled notification.
     */
    public static void cancel(String notificationId) {
        // A null, empty or unknown id is silently ignored.
        if (initialized && notificationId != null && !notificationId.equals("")) {
            NotificationTask task = find(notificationId);
            if (task != null) {
                task.cancel(context);
                notifications.remove(task);
                save();
            }
        }
    }

    /**
     * Schedules or reschedules a notification based on the passed in arguments.
     * @param notificationId A unique identifier of the notification so it can be modified.
     * @param activityName Activity to launch when the notification is clicked.
     * @param title The title of the notification.
     * @param body The main body of the notification.
     * @param largeImageUrl Url of the large image of the notification.
     * @param smallImageUrl Url of the small image of the notification.
     * @param isGreen Flag stored with the notification.
     * @param delay How long from now the notification will fire.
     * @param repeatInterval How often the notification will repeat.
     */
    public static void schedule(String notificationId, String activityName, String title, String body, String largeImageUrl, String smallImageUrl, boolean isGreen, int delay, int repeatInterval) {
        if (initialized && notificationId != null && activityName != null && title != null && body != null) {
            // Image URLs may be empty and only null is rejected. If any check fails, nothing
            // happens.
            if (!notificationId.equals("") && !activityName.equals("") && !title.equals("") && !body.equals("") && largeImageUrl != null && smallImageUrl != null) {
                // Cancelling first replaces an existing task with the same id instead of adding a
                // duplicate. The replacement gets a fresh request code.
                cancel(notificationId);

                // The fire time is BrowserLauncher.getTimestamp() plus delay, in whatever unit
                // getTimestamp uses.
                NotificationTask task = new NotificationTask(requestCode, notificationId, activityName, title, body, largeImageUrl, smallImageUrl, isGreen, BrowserLauncher.getTimestamp() + delay, repeatInterval, 0);
                ++requestCode;
                notifications.add(task);
                task.schedule(context);
                save();
            }
        }
    }

    /**
     * Finds a scheduled notification by id.
     * @param notificationId The unique identifier of the notification.
     * @return The notification task.
     */
    public static NotificationTask find(String notificationId) {
        if (notificationId != null) {
            for (int i = 0; i < notifications.size(); ++i) {
                // The first match wins. Ids stay unique because schedule cancels before adding.
                if (((NotificationTask) notifications.get(i)).getId().equals(notificationId)) {
                    return (NotificationTask) notifications.get(i);
                }
            }
        }

        return null;
    }

    /**
     * Saves all cancelable scheduled notifications.
     */
    public static void save() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        String notificationListString;
        try {
            Gson gson = new Gson();
            notificationListString = gson.toJson(notifications);
        } catch (Exception e) {
            // On a serialization failure an empty list string is stored and the request code
            // starts again at 1.
            notificationListString = "";
            requestCode = 1;
        }

        Log.v("saveNotificationTask: " + notificationListString);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("notification", notificationListString);
        editor.putInt("notificationRequestCode", requestCode);
        // commit writes synchronously, so the data is on disk when this returns.
        editor.commit();
    }

    private static void load() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        String notificationListString = prefs.getString("notification", "");
        requestCode = prefs.getInt("notificationRequestCode", 1);

        Log.v("fetchNotificationTask: " + notificationListString);
        try {
            Gson gson = new Gson();
            // Gson returns null for an empty string, which is the case on first run.
            notifications = gson.fromJson(notificationListString, new NotificationListType().getType());
        } catch (Exception e) {
            notifications = new ArrayList();
            requestCode = 1;
        } finally {
            // Covers both a null result and a failed parse. Either way the list starts empty with
            // request code 1.
            if (notifications == null) {
                notifications = new ArrayList();
                requestCode = 1;
            }
        }
    }
}
