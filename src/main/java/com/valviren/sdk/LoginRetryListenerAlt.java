package com.valviren.sdk;

import android.content.DialogInterface;

class LoginRetryListenerAlt implements DialogInterface.OnClickListener {
    final LoginController$1 parent;

    LoginRetryListenerAlt(LoginController$1 parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        LoginController.register(parent.val$activity, parent.val$callback);
    }
}
