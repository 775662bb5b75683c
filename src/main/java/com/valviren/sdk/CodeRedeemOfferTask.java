package com.valviren.sdk;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Offer that rewards a redeem code typed by the user. The keys land in the fields as in
 * DownloadOffer: logo_url in title, name in subtitle, short_description in imageUrl, status in
 * name, type in link, is_highlight in hidden.
 */
public class CodeRedeemOfferTask extends OfferItem {
    protected String actionStep = "";

    public static String getPageTitle() {
        return StringResources.getString2(R.string.offer_code_redeem_head_title);
    }

    /**
     * The first subtitle line: the short description, as on the other offer screens.
     */
    public String getSubtitle1() {
        return imageUrl;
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
    public CodeRedeemOfferTask(JSONObject offerObject) {
        try {
            title = offerObject.getString("logo_url");
            subtitle = offerObject.getString("name");
            imageUrl = offerObject.getString("short_description");
            actionStep = offerObject.getString("action_step");
            description = offerObject.getString("description");
            amount = offerObject.getInt("prize");
            name = offerObject.getString("status");
            link = offerObject.getString("type");
            hidden = offerObject.getString("is_highlight").compareTo("true") == 0;
            enabled = true;
        } catch (JSONException ex) {
        }
    }
}
