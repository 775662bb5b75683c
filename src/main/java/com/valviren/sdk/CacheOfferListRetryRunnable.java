/*
 * Holds the activity given at construction and passes it to TouchSdk.cacheOfferList each time run
 * is called.
 */
package com.valviren.sdk;

import android.app.Activity;

/**
 * Fetches the offer list again.
 */
final class CacheOfferListRetryRunnable implements Runnable {
    private final Activity activity;

    CacheOfferListRetryRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        TouchSdk.cacheOfferList(activity);
    }
}
