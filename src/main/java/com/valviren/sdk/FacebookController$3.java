package com.valviren.sdk;

import android.app.Activity;

import com.facebook.login.LoginManager;

/**
 * After a first login step, asks for publish permissions if they are missing, then reports to the
 * caller.
 */
final class FacebookController$3 implements ResultCallback {
    final Activity val$activity;
    final ResultCallback val$callback;

    FacebookController$3(ResultCallback resultCallback, Activity activity) {
        this.val$callback = resultCallback;
        this.val$activity = activity;
    }

    @Override
    public void onFinished(Object... responseList) {
        if (((Boolean) responseList[0]).booleanValue()) {
            if (!FacebookController.isLoggedIn() || !FacebookController.hasPublishPermissions()) {
                // The result arrives later through LoginPublishCallback; this callback does not
                // report it directly.
                LoginManager.getInstance().registerCallback(FacebookController.callbackManager, new LoginPublishCallback(this));
                LoginManager.getInstance().logInWithPublishPermissions(this.val$activity, FacebookController.publishPermissions);
            } else if (this.val$callback != null) {
                this.val$callback.onFinished(Boolean.valueOf(true));
            }
        } else if (this.val$callback != null) {
            this.val$callback.onFinished(Boolean.valueOf(false));
        }
    }
}
