/*
 * Receives the outcome of a Facebook share started by ShareRunnable or ShareBitmapTarget,
 * dismisses the shared progress dialog and reports the outcome to the runnable's callback when one
 * was given.
 */
package com.valviren.sdk;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

class FacebookShareCallback implements FacebookCallback<Sharer.Result> {
    final ShareRunnable shareRunnable;

    FacebookShareCallback(final ShareRunnable runnable) {
        shareRunnable = runnable;
    }

    @Override
    public void onSuccess(Sharer.Result result) {
        Log.v("FacebookController share success, PostID: " + result.getPostId());
        // The dialog is dismissed before the callback runs on every outcome; only success reports
        // true, cancel and error report false.
        FacebookController.dismissProgressDialog();
        if (shareRunnable.callback != null)
            shareRunnable.callback.onFinished(true);
    }

    @Override
    public void onCancel() {
        Log.v("FacebookController share onCancel");
        FacebookController.dismissProgressDialog();
        if (shareRunnable.callback != null)
            shareRunnable.callback.onFinished(false);
    }

    @Override
    public void onError(FacebookException error) {
        Log.v("FacebookController share onError");
        FacebookController.dismissProgressDialog();
        if (shareRunnable.callback != null)
            shareRunnable.callback.onFinished(false);
    }
}
