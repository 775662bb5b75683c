/*
 * Dialog handler that retries registration. Any button click calls LoginController.register again
 * with the activity and callback saved at construction.
 */
package com.valviren.sdk;

import android.app.Activity;
import android.content.DialogInterface;

class LoginRetryListener implements DialogInterface.OnClickListener{
    final Activity activity;
    final LoginController.UserRegisterCallback callback;

    LoginRetryListener(Activity activity, LoginController.UserRegisterCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        LoginController.register(activity, callback);
    }
}
