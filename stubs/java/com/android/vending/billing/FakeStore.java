// Stand-in for the Play Store's billing service: a local store that answers unpaid unless a test pays.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Keeps products (added by a test or host), owned purchases (none unless a test's own call owns or
 * pays for one) and the products a test has paid for. Bind it as the billing service's binder.
 */
public class FakeStore extends IInAppBillingService.Stub {
    /** The store that the purchase screen (StoreBuyActivity) reports to: the last one made. */
    static FakeStore current;

    private final Context context;
    /** Sku details JSON by product id. */
    private final Map<String, JSONObject> products = new LinkedHashMap<String, JSONObject>();
    /** Owned purchases by product id: {type, purchase data JSON, purchase token}. */
    private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
    private final Set<String> paid = new HashSet<String>();
    private int orders;

    public FakeStore(Context context) {
        this.context = context.getApplicationContext();
        current = this;
    }

    /** Adds a product the store sells (type "inapp" or "subs"). */
    public synchronized void addProduct(String id, String type, String price, long micros, String currency, String title, String description) {
        products.put(id, json("productId", id, "type", type, "price", price, "price_amount_micros", micros,
                "price_currency_code", currency, "title", title, "description", description));
    }

    /** A test's own payment: the next purchase screen of this product ends paid. */
    public synchronized void pay(String productId) {
        paid.add(productId);
    }

    /** Records an owned purchase, as a paid purchase does, and returns its purchase data JSON. */
    public synchronized String own(String productId, String type, String packageName, String developerPayload) {
        String token = UUID.randomUUID().toString();
        String data = json("orderId", "LOCAL." + (++orders), "packageName", packageName, "productId", productId,
                "purchaseTime", System.currentTimeMillis(), "purchaseState", 0,
                "developerPayload", developerPayload, "purchaseToken", token).toString();
        owned.put(productId, new String[]{type, data, token});
        return data;
    }

    /** The store's signature of purchase data (a digest; a server stand-in can check it the same way). */
    public static String sign(String data) {
        try {
            // A Base64 SHA-256 digest of the data, unlike Play, which signs purchase data with the
            // developer's RSA key, so an RSA signature check rejects it.
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        for (String id : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            JSONObject product = products.get(id);
            if (product != null && product.optString("type").equals(type))
                details.add(product.toString());
        }
        Bundle answer = answer(0);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        if (owned.containsKey(sku))
            return answer(7); // already owned
        Intent screen = new Intent(context, StoreBuyActivity.class).putExtra("sku", sku).putExtra("type", type)
                .putExtra("packageName", packageName).putExtra("developerPayload", developerPayload);
        Bundle answer = answer(0);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        // continuationToken is ignored: every owned purchase of the type comes in one answer, with
        // no INAPP_CONTINUATION_TOKEN.
        ArrayList<String> items = new ArrayList<String>(), data = new ArrayList<String>(), signatures = new ArrayList<String>();
        for (Map.Entry<String, String[]> purchase : owned.entrySet()) {
            if (purchase.getValue()[0].equals(type)) {
                items.add(purchase.getKey());
                data.add(purchase.getValue()[1]);
                signatures.add(sign(purchase.getValue()[1]));
            }
        }
        Bundle answer = answer(0);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Iterator<String[]> it = owned.values().iterator(); it.hasNext(); ) {
            if (it.next()[2].equals(purchaseToken)) {
                it.remove();
                return 0;
            }
        }
        return 8; // not owned
    }

    /** The purchase screen's result data when the product was paid for, else null (the user did not pay). */
    synchronized Intent buy(Intent request) {
        String sku = request.getStringExtra("sku");
        if (!paid.remove(sku))
            return null;
        String data = own(sku, request.getStringExtra("type"), request.getStringExtra("packageName"), request.getStringExtra("developerPayload"));
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", sign(data));
    }

    private static Bundle answer(int responseCode) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", responseCode);
        return answer;
    }

    private static JSONObject json(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return new JSONObject(map);
    }
}
