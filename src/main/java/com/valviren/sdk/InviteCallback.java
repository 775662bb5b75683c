/*
 * Turns the app invite dialog's outcome into a true or false result for the callback held by
 * InviteRunnable; with a null callback the outcome is only logged.
 */
package com.valviren.sdk;

import android.os.Bundle;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.widget.AppInviteDialog;

class InviteCallback implements FacebookCallback<AppInviteDialog.Result> {
    final InviteRunnable inviteRunnable;

    InviteCallback(final InviteRunnable runnable) {
        inviteRunnable = runnable;
    }

    @Override
    public void onSuccess(AppInviteDialog.Result result) {
        Bundle dialogData = result.getData();
        Log.v(dialogData.toString());
        // Bundle.getInt returns 0 for a missing key, so only a positive didComplete counts as
        // success; e.g. 1 reports true, absent or 0 reports false.
        int didComplete = dialogData.getInt("didComplete");
        if (inviteRunnable.callback != null) {
            if (didComplete > 0) {
                inviteRunnable.callback.onFinished(true);
            } else {
                inviteRunnable.callback.onFinished(false);
            }
        }
    }

    @Override
    public void onCancel() {
        Log.v("FacebookController invite onCancel");
        if (inviteRunnable.callback != null)
            inviteRunnable.callback.onFinished(false);
    }

    @Override
    public void onError(FacebookException error) {
        Log.v("FacebookController invite onError");
        if (inviteRunnable.callback != null)
            inviteRunnable.callback.onFinished(false);
    }
}
