/*
 * A ConsumePurchaseCallback that keeps the PurchaseCompleteCallback it was given and does nothing
 * with the consume result.
 */
package com.valviren.sdk;

class PurchaseCompleteConsumeCallback extends ConsumePurchaseCallback {
    final PurchaseCompleteCallback completeCallback;

    PurchaseCompleteConsumeCallback(PurchaseCompleteCallback completeCallback) {
        this.completeCallback = completeCallback;
    }

    @Override
    public void onConsumePurchase(Boolean result) {
    }
}
