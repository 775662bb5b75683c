package com.valviren.sdk;

/**
 * The consume result after a confirmed purchase is ignored.
 */
class GoogleBillingPurchaseActivity$1$1 extends ConsumePurchaseCallback {
    final GoogleBillingPurchaseActivity$1 outer;

    GoogleBillingPurchaseActivity$1$1(GoogleBillingPurchaseActivity$1 googleBillingPurchaseActivity$1) {
        this.outer = googleBillingPurchaseActivity$1;
    }

    @Override
    public void onConsumePurchase(Boolean result) {
    }
}
