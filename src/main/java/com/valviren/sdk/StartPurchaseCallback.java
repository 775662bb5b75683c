/*
 * Continues a purchase once the consume step reports back, whatever its result. It asks the
 * billing service for a buy intent (API version 3, type "inapp") with the developer payload. A
 * returned PendingIntent is passed on to GoogleBillingPurchaseActivity. A null intent or any
 * exception reports false with two nulls to the purchase callback.
 */
package com.valviren.sdk;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

final class StartPurchaseCallback extends ConsumePurchaseCallback {
    final Activity activity;
    final String developerPayload;
    final PurchaseCallback callback;
    final String productId;

    StartPurchaseCallback(String productId, String developerPayload, Activity activity, PurchaseCallback callback) {
        this.productId = productId;
        this.developerPayload = developerPayload;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onConsumePurchase(Boolean result) {
        try {
            Log.v("purchase onConsumePurchase: " + (result.booleanValue() ? "true" : "false"));
            // Any exception here, including a failed remote call or a null bundle, is caught below
            // and reported as failure.
            Bundle buyIntentBundle = GoogleBillingController.billingService.getBuyIntent(3, TouchSdk.packageName, this.productId, "inapp", this.developerPayload);
            PendingIntent pendingIntent = (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");
            if (pendingIntent != null) {
                Intent intent = new Intent(this.activity, GoogleBillingPurchaseActivity.class);
                intent.putExtra("pendingIntent", pendingIntent);
                // The purchase callback is not called on this path; the purchase activity's flow
                // reports the outcome.
                this.activity.startActivity(intent);
                return;
            }
            Log.v("BUY_INTENT is null");
            this.callback.onFinished(false, null, null);
        } catch (Exception e) {
            Log.v("purchase Expcetion");
            e.printStackTrace();
            this.callback.onFinished(false, null, null);
        }
    }
}
