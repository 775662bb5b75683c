package com.valviren.sdk;

import android.content.DialogInterface;

class TokenLoginClickListener implements DialogInterface.OnClickListener {
    final LoginController$6 parent;
    final LoginController$UserLoginCallback callback;

    TokenLoginClickListener(LoginController$6 parent, LoginController$UserLoginCallback callback) {
        this.parent = parent;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        LoginController.loginWithType(parent.val$activity, "token", parent.val$token, callback);
    }
}
