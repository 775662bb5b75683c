package com.valviren.sdk;

import android.os.AsyncTask;

/**
 * An asyncronous task which will consume an Android In-App Purchase.
 */
class ConsumeTask extends AsyncTask {
    /**
     * Receives a single Boolean once the consume attempt finishes.
     */
    ResultCallback callback;

    /**
     * Constructor
     * @param callback Callback to get result of task.
     */
    public ConsumeTask(ResultCallback callback) {
        super();
        this.callback = callback;
    }

    /**
     * Marks the In-App Purchase as consumed.
     * @param purchaseToken The token of the purchase.
     * @return Whether or not the purchase was consumed.
     */
    protected Boolean doConsume(Object... purchaseToken) {
        // Only a response of 0 counts as consumed. Any exception, including a missing token
        // argument, yields false instead of propagating.
        Boolean result = false;
        try {
            String token = (String) purchaseToken[0];

            Log.v("Consume with token: " + token);
            int response = GoogleBillingController.billingService.consumePurchase(3, TouchSdk.packageName, token);
            if (response == 0) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            result = false;
        }

        return result;
    }

    /**
     * Called after we attempt to consume an In-App Purchase.
     * @param result Result of the consume attempt.
     */
    protected void onConsumeResult(Boolean result) {
        // Runs on the main thread after doInBackground, so the callback can touch UI.
        Log.v("Consume: " + (result ? "true" : "false"));
        callback.onFinished(result);
    }

    @Override
    protected Object doInBackground(Object[] purchaseToken) {
        // Runs off the main thread, where the blocking billing call happens.
        return doConsume(purchaseToken);
    }

    @Override
    protected void onPostExecute(Object result) {
        onConsumeResult((Boolean) result);
    }
}
