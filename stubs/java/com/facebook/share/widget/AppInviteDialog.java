// Stand-in for the Facebook SDK's AppInviteDialog: the user sends the invite unless a test says otherwise.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
    /** Test switch: how invites end (FacebookSdk.ACCEPT, CANCEL or FAIL). */
    public static int outcome = FacebookSdk.ACCEPT;
    /** The registered callback; invite results reach it whichever dialog shows, as through the shared CallbackManager. */
    private static FacebookCallback<Result> callback;

    public AppInviteDialog(Activity activity) {
    }

    public static boolean canShow() {
        // Always true here; the SDK's answer depends on the device.
        return true;
    }

    /**
     * Ignores the CallbackManager, which the SDK routes results through.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        AppInviteDialog.callback = callback;
    }

    /** The user sends the invite: the result's data holds didComplete 1. */
    public static void show(Activity activity, AppInviteContent content) {
        Bundle data = new Bundle();
        data.putInt("didComplete", 1);
        FacebookSdk.finish(callback, outcome, new Result(data));
    }

    public static final class Result {
        private final Bundle data;

        public Result(Bundle data) {
            this.data = data;
        }

        public Bundle getData() {
            return data;
        }
    }
}
