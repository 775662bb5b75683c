/*
 * Fills in the given subscription status objects from the server's infos map, which is keyed by
 * product ID. For each one it sets the active flag and the seconds to expiration, then passes the
 * same list to the callback. The callback runs exactly once on every path, so a failed or
 * malformed response still delivers the list, with its entries left unchanged.
 */
package com.valviren.sdk;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

final class SubscriptionStatusCallback extends APICallback {
    final GetSubscriptionItemsStatusCallback callback;
    final ArrayList itemsStatus;

    SubscriptionStatusCallback(ArrayList itemsStatus, GetSubscriptionItemsStatusCallback callback) {
        this.itemsStatus = itemsStatus;
        this.callback = callback;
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
                for (int i = 0; i < this.itemsStatus.size(); i++) {
                    // A product missing from infos, or lacking either field, is skipped. If
                    // is_active is present but seconds_to_expiration is missing, the active flag
                    // has already been updated.
                    try {
                        GoogleBillingSubscriptionItemStatus itemStatus = (GoogleBillingSubscriptionItemStatus) this.itemsStatus.get(i);
                        JSONObject info = infos.getJSONObject(itemStatus.getProductId());
                        itemStatus.setActive(info.getBoolean("is_active"));
                        itemStatus.setSecondsToExpiration(info.getInt("seconds_to_expiration"));
                    } catch (JSONException e) {
                    }
                }
                this.callback.onFinished(this.itemsStatus);
                return;
            }
            this.callback.onFinished(this.itemsStatus);
        } catch (JSONException e) {
            this.callback.onFinished(this.itemsStatus);
        }
    }
}
