/*
 * Handles the list of owned purchases. It finds the first entry whose productId matches and starts
 * a ConsumeTask on that entry's purchase token, handing the stored callback to the task. When the
 * list is null or no entry matches, it reports false to that callback at once.
 */
package com.valviren.sdk;

import android.os.AsyncTask;
import android.os.Build;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

final class ConsumeOwnedPurchaseCallback extends GetPurchasedItemsCallback {
    final ConsumePurchaseCallback callback;
    final String productId;

    ConsumeOwnedPurchaseCallback(String productId, ConsumePurchaseCallback callback) {
        this.productId = productId;
        this.callback = callback;
    }

    @Override
    public void onGetPurchasedItems(ArrayList purchasedItems) {
        if (purchasedItems != null) {
            boolean itemExists = false;
            for (int i = 0; i < purchasedItems.size(); i++) {
                JSONObject purchasedItem = (JSONObject) purchasedItems.get(i);
                // An entry without productId or purchaseToken is skipped, so one malformed entry
                // does not stop the search.
                try {
                    if (purchasedItem.getString("productId").equals(this.productId)) {
                        itemExists = true;
                        String purchaseToken = purchasedItem.getString("purchaseToken");
                        ConsumeTask task = new ConsumeTask(this.callback);
                        // API 11 and later run the task on the shared thread pool rather than
                        // through execute(). Both branches return at once, so at most one purchase
                        // is consumed.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, purchaseToken);
                            return;
                        } else {
                            task.execute(purchaseToken);
                            return;
                        }
                    }
                } catch (JSONException e) {
                }
            }
            // Reached only when the loop found no match, because a match returns early.
            if (!itemExists) {
                this.callback.onFinished(false);
                return;
            }
            return;
        }
        // A null list is also reported as failure.
        this.callback.onFinished(false);
    }
}
