package com.valviren.sdk;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Offer that asks the user to open another app and come back for the prize.
 */
public class RetentionOffer extends OfferItem {
    /**
     * These defaults stay when parsing fails: id 0, state 0 and empty strings.
     */
    protected int retentionId = 0;
    protected int state = 0;
    protected String appPackage = "";
    protected String deepLink = "";
    protected String actionStep = "";

    public static String getHeadTitle() {
        return StringResources.getString(R.string.offer_retention_head_title);
    }

    /**
     * A positive state means the offer is no longer available.
     */
    public int getState() {
        return state;
    }

    /**
     * The first subtitle line: the short description, as on the other offer screens.
     */
    public String getSubTitle1() {
        return shortDescription;
    }

    /**
     * The second subtitle line: the id slot, as on the other offer screens.
     */
    public String getSubTitle2() {
        return getId();
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public String getActionStep() {
        return actionStep;
    }

    @Override
    public void onClick(final Activity rootActivity) {
        Intent intent = new Intent(rootActivity, OfferWallRetentionOfferActivity.class);
        // The retention screen loads the offer by this numeric id.
        intent.putExtra("retention_id", retentionId);
        rootActivity.startActivity(intent);
    }

    /**
     * A missing or mistyped key stops parsing there and leaves enabled false.
     */
    public RetentionOffer(JSONObject offerObject) {
        try {
            // Read before the common keys, so a missing id leaves them unread too.
            retentionId = offerObject.getInt("id");
            readCommonKeys(offerObject);
            actionStep = offerObject.getString("action_step");
            state = offerObject.getInt("state");
            appPackage = offerObject.getString("package_id");
            deepLink = offerObject.getString("deep_link");
            // Set only after every key, down to deep_link, has been read.
            enabled = true;
        } catch (JSONException ex) {
        }
    }
}
