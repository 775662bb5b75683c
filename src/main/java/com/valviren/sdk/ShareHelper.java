package com.valviren.sdk;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares a text through the system chooser, one share at a time. share starts ShareActivity,
 * which opens the chooser; its result or back ends the share through ShareResultListener.
 */
final class ShareHelper {
    static ResultCallback callback;
    static boolean isSharing = false;
    static String shareText = "";
    /** Title of the chooser. */
    private static String chooserTitle = "";
    private static boolean initialized = false;

    private ShareHelper() {
    }

    static void init() {
        initialized = true;
    }

    /**
     * Answers false at once before init or while another share runs.
     */
    static void share(Activity activity, String message, String appName, String link, ShareCallback callback) {
        if (!initialized || isSharing) {
            callback.onFinished(false);
            return;
        }
        // This class never clears isSharing. The end of the share must clear it, or every later
        // share answers false.
        ShareHelper.callback = callback;
        // "Play" and "x.y" give "Play x.y"; a null link appends "null".
        shareText = message + " " + link;
        chooserTitle = appName;
        isSharing = true;
        activity.startActivity(new Intent(activity, ShareActivity.class));
    }

    static void start(ShareActivity activity) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, shareText);
        // The chooser's result returns to ShareActivity under SHARE_RC.
        activity.startActivityForResult(Intent.createChooser(send, chooserTitle), TouchSdk.SHARE_RC);
    }

    /** Back on the share screen: not shared. */
    static void cancel(ShareActivity activity) {
        new ShareResultListener(new ShareSession(activity)).onFinished(false);
    }

    static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        // Only SHARE_RC with RESULT_OK counts as shared; any other code or result reports false.
        new ShareResultListener(new ShareSession(activity))
                .onFinished(requestCode == TouchSdk.SHARE_RC && resultCode == Activity.RESULT_OK);
    }
}
