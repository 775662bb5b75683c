/*
 * Each outcome is logged, and an error also prints its stack trace before reporting. Success
 * reports true to PublishAfterLoginCallback's callback field, cancel and error report false, and
 * nothing is reported when that field is null; the LoginResult itself is not read.
 */
package com.valviren.sdk;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

    /**
     * Handles the result of a publish-permission login and forwards it to the callback held by
     * PublishAfterLoginCallback.
     */
    class LoginPublishCallback implements FacebookCallback<LoginResult> {
        /**
         * Kept only to reach its callback field, which may be null.
         */
        final PublishAfterLoginCallback loginCallback;

        LoginPublishCallback(final PublishAfterLoginCallback loginCallback) {
            this.loginCallback = loginCallback;
        }

        @Override
        public void onSuccess(LoginResult loginResult) {
            Log.v("FacebookController loginWithPublishPermissions onSuccess");
            if (loginCallback.callback != null)
                loginCallback.callback.onFinished(true);
        }

        @Override
        public void onCancel() {
            Log.v("FacebookController loginWithPublishPermissions onCancel");
            if (loginCallback.callback != null)
                loginCallback.callback.onFinished(false);
        }

        @Override
        public void onError(FacebookException error) {
            Log.v("FacebookController loginWithPublishPermissions onError");
            error.printStackTrace();
            if (loginCallback.callback != null)
                loginCallback.callback.onFinished(false);
        }
    }
