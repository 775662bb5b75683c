/*
 * Adapts the results array to onPurchase, reading a Boolean success flag, the order id and the
 * product id in that order.
 */
package com.valviren.sdk;

public abstract class PurchaseCallback implements ResultCallback {

    public abstract void onPurchase(Boolean success, String orderId, String productId);

    @Override
    public void onFinished(Object... results) {
        onPurchase((Boolean) results[0], (String) results[1], (String) results[2]);
    }

}
