/*
 * Wraps a single Google Analytics tracker for activity reporting, ecommerce hits and the user id.
 * Every method except init does nothing until init has run, and init ignores repeated calls, so
 * the first tracking id is the one used.
 */
package com.valviren.sdk;

import android.app.Activity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GoogleAnalyticsController {
    private static boolean initialized = false;
    private static Tracker tracker = null;

    static void onActivityStop(final Activity rootActivity) {
        if (initialized)
            GoogleAnalytics.getInstance(rootActivity).reportActivityStop(rootActivity);
    }

    static void sendTransaction(final Activity rootActivity, final String transactionId, final String affiliation, final Double revenue) {
        if (initialized) {
            // Transactions go out with tax and shipping fixed at 0 and currency HKD; only revenue
            // varies.
            tracker.send(new HitBuilders.TransactionBuilder()
                            .setTransactionId(transactionId)
                            .setAffiliation(affiliation)
                            .setRevenue(revenue)
                            .setTax(0)
                            .setShipping(0)
                            .setCurrencyCode("HKD")
                            .build()
            );
        }
    }

    static void sendItem(final Activity rootActivity, final String transactionId, final String name, final String sku, final Double price) {
        if (initialized) {
            // Each item is reported with quantity 1 and currency HKD, tied to its transaction by
            // transactionId.
            tracker.send(new HitBuilders.ItemBuilder()
                            .setTransactionId(transactionId)
                            .setName(name)
                            .setSku(sku)
                            .setPrice(price)
                            .setQuantity(1)
                            .setCurrencyCode("HKD")
                            .build()
            );
        }
    }

    static void setUserId(final String id) {
        if (initialized) {
            // &uid is the Analytics user id parameter; it applies to hits sent after this call.
            tracker.set("&uid", id);
        }
    }

    public static boolean init(final Activity rootActivity, final String trackingId) {
        if (!initialized) {
            // The flag is set before the tracker is built so setUserId below passes its guard, and
            // tracker is assigned before that call, so it is not null there.
            initialized = true;

            // Queued hits are dispatched every 5 seconds.
            GoogleAnalytics.getInstance(rootActivity).setLocalDispatchPeriod(5);
            GoogleAnalytics.getInstance(rootActivity).enableAutoActivityReports(rootActivity.getApplication());

            tracker = GoogleAnalytics.getInstance(rootActivity).newTracker(trackingId);
            tracker.enableAdvertisingIdCollection(true);
            tracker.enableAutoActivityTracking(true);
            tracker.enableExceptionReporting(true);

            // A user already logged in gets their uid attached right away.
            if (TouchSdk.isLoggedIn) {
                setUserId(TouchSdk.currentUser.getUid());
            }
            Log.v("GOOGLE ANALYTICS V6 INIT: " + trackingId);

            return true;
        }

        return false;
    }

    static void onActivityStart(final Activity rootActivity) {
        if (initialized)
            GoogleAnalytics.getInstance(rootActivity).reportActivityStart(rootActivity);
    }


}
