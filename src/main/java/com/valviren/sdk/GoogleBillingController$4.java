package com.valviren.sdk;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills each subscription status from the server's infos map keyed by product ID.
 */
final class GoogleBillingController$4 extends APICallback {
    final GetSubscriptionItemsStatusCallback val$callback;
    final ArrayList val$itemsStatus;

    GoogleBillingController$4(ArrayList arrayList, GetSubscriptionItemsStatusCallback getSubscriptionItemsStatusCallback) {
        this.val$itemsStatus = arrayList;
        this.val$callback = getSubscriptionItemsStatusCallback;
    }

    @Override
    public void onFinished(Object... responseList) {
        JSONObject response = (JSONObject) responseList[0];
        try {
            boolean result = response.getBoolean("result");
            response.getString("resultCode");
            JSONObject data = response.getJSONObject("data");
            if (result) {
                JSONObject infos = data.getJSONObject("infos");
                for (int i = 0; i < this.val$itemsStatus.size(); i++) {
                    try {
                        GoogleBillingSubscriptionItemStatus itemStatus = (GoogleBillingSubscriptionItemStatus) this.val$itemsStatus.get(i);
                        // A product missing from infos keeps its prior values, and the loop goes
                        // on.
                        JSONObject info = infos.getJSONObject(itemStatus.getProductId());
                        itemStatus.setActive(info.getBoolean("is_active"));
                        itemStatus.setSecondsToExpiration(info.getInt("seconds_to_expiration"));
                    } catch (JSONException e) {
                    }
                }
                this.val$callback.onFinished(this.val$itemsStatus);
                return;
            }
            // On failure the list is still returned with its values unchanged, so the caller
            // always gets a response.
            this.val$callback.onFinished(this.val$itemsStatus);
        } catch (JSONException e2) {
            this.val$callback.onFinished(this.val$itemsStatus);
        }
    }
}
