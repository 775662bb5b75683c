package com.valviren.sdk;

import android.app.Activity;

/**
 * The share screen that ShareResultListener closes when the share ends.
 */
final class ShareSession {
    /**
     * The screen to close when the share ends; it holds no share state itself.
     */
    final Activity activity;

    ShareSession(Activity activity) {
        this.activity = activity;
    }
}
