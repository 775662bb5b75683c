/*
 * Handles the server's answer to a completed Google Play purchase. On success it records the
 * transaction and the item in Google Analytics, starts consuming the product, and increments
 * TouchSdk.userPurchaseCount. It then reports true with the order and product IDs. Otherwise it
 * reports false with two nulls. Every path finishes the purchase activity.
 */
package com.valviren.sdk;

import org.json.JSONException;
import org.json.JSONObject;

class PurchaseCompleteCallback extends APICallback {
    final GoogleBillingPurchaseActivity activity;

    PurchaseCompleteCallback(GoogleBillingPurchaseActivity googleBillingPurchaseActivity) {
        this.activity = googleBillingPurchaseActivity;
    }

    @Override
    public void onFinished(Object... responseList) {
        JSONObject response = (JSONObject) responseList[0];
        try {
            boolean result = response.getBoolean("result");
            response.getString("resultCode");
            JSONObject data = response.getJSONObject("data");
            if (result) {
                // If any of these four fields is missing, the code throws before analytics or
                // consumption run, and the purchase is reported as failed.
                Double price = data.getDouble("price");
                String productName = data.getString("name");
                String orderID = data.getString("order_id");
                String productId = data.getString("product_id");
                GoogleAnalyticsController.sendTransaction(this.activity, orderID, "google_billing", price);
                GoogleAnalyticsController.sendItem(this.activity, orderID, productName, productId, price);
                // Started before the success report. Its outcome goes to
                // PurchaseCompleteConsumeCallback, not to purchaseCallback.
                GoogleBillingController.consumePurchase(this.activity, productId, new PurchaseCompleteConsumeCallback(this));
                TouchSdk.userPurchaseCount = TouchSdk.userPurchaseCount + 1;
                GoogleBillingController.purchaseCallback.onFinished(true, orderID, productId);
                this.activity.finish();
                return;
            }
            GoogleBillingController.purchaseCallback.onFinished(false, null, null);
            this.activity.finish();
        } catch (JSONException e) {
            GoogleBillingController.purchaseCallback.onFinished(false, null, null);
            this.activity.finish();
        }
    }
}
