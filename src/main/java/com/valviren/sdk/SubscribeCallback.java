package com.valviren.sdk;

/**
 * Adapts the generic result array to typed subscription values: success, seconds to expiration,
 * order id, product id, in that order (all but success null on failure).
 */
public abstract class SubscribeCallback implements ResultCallback {

    public abstract void onSubscribe(Boolean success, Integer secondsToExpiration, String orderId, String productId);

    @Override
    public void onFinished(Object... results) {
        // Needs at least four results of these types in this order. A shorter array throws
        // ArrayIndexOutOfBoundsException, and other types throw ClassCastException.
        onSubscribe((Boolean) results[0], (Integer) results[1], (String) results[2], (String) results[3]);
    }

}
