/*
 * Runs after a login attempt. On success it checks for a Facebook login with publish permissions;
 * if either is missing, it starts a publish-permission login handled by LoginPublishCallback.
 * Otherwise it reports true to the wrapped callback. On failure it reports false. A null wrapped
 * callback receives nothing.
 */
package com.valviren.sdk;

import android.app.Activity;

import com.facebook.login.LoginManager;

final class PublishAfterLoginCallback implements ResultCallback {
    final Activity activity;
    final ResultCallback callback;

    PublishAfterLoginCallback(ResultCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onFinished(Object... responseList) {
        if ((Boolean) responseList[0]) {
            if (!FacebookController.isLoggedIn() || !FacebookController.hasPublishPermissions()) {
                // The callback is registered before the login call so that the login result
                // reaches it.
                LoginManager.getInstance().registerCallback(FacebookController.callbackManager, new LoginPublishCallback(this));
                LoginManager.getInstance().logInWithPublishPermissions(this.activity, FacebookController.publishPermissions);
            } else if (this.callback != null) {
                this.callback.onFinished(true);
            }
        } else if (this.callback != null) {
            this.callback.onFinished(false);
        }
    }
}
