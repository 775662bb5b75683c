package com.valviren.sdk;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * On success shows a blocking loading dialog, then runs the share step.
 */
final class FacebookController$7 implements ResultCallback {
    final Activity val$activity;
    final ResultCallback val$callback;
    final Runnable val$shareRunnable;

    FacebookController$7(Activity activity, Runnable runnable, ResultCallback resultCallback) {
        this.val$activity = activity;
        this.val$shareRunnable = runnable;
        this.val$callback = resultCallback;
    }

    @Override
    public void onFinished(Object... responseList) {
        if (((Boolean) responseList[0]).booleanValue()) {
            // The dialog cannot be cancelled by the user; it is dismissed when the share reports its result.
            FacebookController.progressDialog = ProgressDialog.show(this.val$activity, "", StringResources.getString2(R.string.dialog_message_loading), true, false);
            this.val$shareRunnable.run();
        } else if (this.val$callback != null) {
            this.val$callback.onFinished(Boolean.valueOf(false));
        }
    }
}
