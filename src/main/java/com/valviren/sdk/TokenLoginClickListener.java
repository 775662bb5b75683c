/*
 * Dialog handler for logging in with a saved token. Any button click calls
 * LoginController.loginWithType with login type "token" and the token and callback set at
 * construction; which button was pressed does not matter.
 */
package com.valviren.sdk;

import android.app.Activity;
import android.content.DialogInterface;

class TokenLoginClickListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final String token;
    final LoginController.UserLoginCallback callback;

    TokenLoginClickListener(Activity activity, String token, LoginController.UserLoginCallback callback) {
        this.activity = activity;
        this.token = token;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        LoginController.loginWithType(activity, "token", token, callback);
    }
}
