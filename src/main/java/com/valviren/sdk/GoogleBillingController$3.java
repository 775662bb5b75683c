package com.valviren.sdk;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

/**
 * Once any earlier purchase of the product is consumed, starts a new purchase through the billing
 * service.
 */
final class GoogleBillingController$3 extends ConsumePurchaseCallback {
    final Activity val$activity;
    final String val$custom;
    final PurchaseCallback val$callback;
    final String val$productId;

    GoogleBillingController$3(String str, String str2, Activity activity, PurchaseCallback purchaseCallback) {
        this.val$productId = str;
        this.val$custom = str2;
        this.val$activity = activity;
        this.val$callback = purchaseCallback;
    }

    @Override
    public void onConsumePurchase(Boolean result) {
        // Runs even if the consume step failed, since the result is only logged.
        try {
            String str = "purchase onConsumePurchase: ";
            String valueOf = String.valueOf(result.booleanValue() ? "true" : "false");
            Log.v(valueOf.length() != 0 ? str.concat(valueOf) : new String(str));
            // Uses API version 3 and the "inapp" type; the custom string is sent as the developer
            // payload.
            Bundle buyIntentBundle = GoogleBillingController.billingService.getBuyIntent(3, TouchSdk.packageName, this.val$productId, "inapp", this.val$custom);
            PendingIntent pendingIntent = (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");
            if (pendingIntent != null) {
                Intent intent = new Intent(this.val$activity, GoogleBillingPurchaseActivity.class);
                intent.putExtra("pendingIntent", pendingIntent);
                // The final result comes through GoogleBillingPurchaseActivity, not from here.
                this.val$activity.startActivity(intent);
                return;
            }
            Log.v("BUY_INTENT is null");
            this.val$callback.onFinished(Boolean.valueOf(false), null, null);
        } catch (Exception e) {
            Log.v("purchase Expcetion");
            e.printStackTrace();
            this.val$callback.onFinished(Boolean.valueOf(false), null, null);
        }
    }
}
