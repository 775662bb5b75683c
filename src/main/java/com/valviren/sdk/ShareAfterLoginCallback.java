/*
 * Continues a share once login has reported. The first element of the result array, a Boolean,
 * decides the path: on true it shows a blocking progress dialog and runs the share; on false it
 * passes false to the callback, or does nothing when there is none.
 */
package com.valviren.sdk;

import android.app.Activity;
import android.app.ProgressDialog;

final class ShareAfterLoginCallback implements ResultCallback {
    final Activity activity;
    final ResultCallback callback;
    final Runnable shareRunnable;

    ShareAfterLoginCallback(Activity activity, Runnable shareRunnable, ResultCallback callback) {
        this.activity = activity;
        this.shareRunnable = shareRunnable;
        this.callback = callback;
    }

    @Override
    public void onFinished(Object... responseList) {
        // Unboxing throws if the first element is null, and the cast throws if it is not a
        // Boolean.
        if ((Boolean) responseList[0]) {
            // The dialog cannot be cancelled by the user; it is dismissed when the share reports its result.
            FacebookController.progressDialog = ProgressDialog.show(this.activity, "", StringResources.getString(R.string.dialog_message_loading), true, false);
            this.shareRunnable.run();
        } else if (this.callback != null) {
            this.callback.onFinished(false);
        }
    }
}
