// Stand-in for the Facebook SDK's FacebookSdk (set-up), with how the stand-in dialogs end.
package com.facebook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class FacebookSdk {
    /** How a stand-in dialog or sign-in ends (each one's test switch): the user accepts, cancels, or it fails. */
    public static final int ACCEPT = 0, CANCEL = 1, FAIL = 2;

    /** Nothing to set up in the stand-in. */
    public static void setApplicationId(String id) {
    }

    public static void sdkInitialize(Context context) {
    }

    /** Hands the outcome to the callback later on the main looper, as the SDK does. */
    public static <T> void finish(final FacebookCallback<T> callback, final int outcome, final T result) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (outcome == CANCEL)
                callback.onCancel();
            else if (outcome == FAIL)
                callback.onError(new FacebookException("failed"));
            else
                callback.onSuccess(result);
        });
    }
}
