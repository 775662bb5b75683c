package com.valviren.sdk;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Offer that rewards a redeem code typed by the user.
 */
public class CodeRedeemOffer extends OfferItem {
    /**
     * Keeps its default when parsing stops before action_step.
     */
    protected String actionStep = "";

    public static String getPageTitle() {
        return StringResources.getString(R.string.offer_code_redeem_head_title);
    }

    /**
     * The first subtitle line: the short description, as on the other offer screens.
     */
    public String getSubtitle1() {
        return shortDescription;
    }

    /**
     * The second subtitle line: the id slot, as on the other offer screens.
     */
    public String getSubtitle2() {
        return getId();
    }

    public String getActionStep() {
        return actionStep;
    }

    @Override
    public void onClick(final Activity rootActivity) {
        // The code-redeem screen needs no extra: it fetches the one code-redeem offer.
        rootActivity.startActivity(new Intent(rootActivity, OfferWallCodeRedeemOfferActivity.class));
    }

    /**
     * A missing or mistyped key stops parsing there and leaves enabled false.
     */
    public CodeRedeemOffer(JSONObject offerObject) {
        try {
            // The common keys are read first, so a failure there also leaves actionStep at its
            // default.
            readCommonKeys(offerObject);
            // getString throws on a missing key, so enabled is set only after every key was read.
            actionStep = offerObject.getString("action_step");
            enabled = true;
        } catch (JSONException ex) {
        }
    }
}
