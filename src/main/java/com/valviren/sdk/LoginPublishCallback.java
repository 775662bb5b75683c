package com.valviren.sdk;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

    /**
     * Handles the result of a publish-permission login and forwards it to the callback captured in
     * the outer wrapper.
     */
    class LoginPublishCallback implements FacebookCallback<LoginResult> {
        final FacebookController$3 controller;

        LoginPublishCallback(final FacebookController$3 c) {
            controller = c;
        }

        @Override
        public void onSuccess(LoginResult loginResult) {
            Log.v("FacebookController loginWithPublishPermissions onSuccess");
            // The wrapped callback may be null, so it is checked before use.
            if (controller.val$callback != null)
                controller.val$callback.onFinished(true);
        }

        @Override
        public void onCancel() {
            Log.v("FacebookController loginWithPublishPermissions onCancel");
            if (controller.val$callback != null)
                controller.val$callback.onFinished(false);
        }

        @Override
        public void onError(FacebookException error) {
            Log.v("FacebookController loginWithPublishPermissions onError");
            error.printStackTrace();
            if (controller.val$callback != null)
                controller.val$callback.onFinished(false);
        }
    }
