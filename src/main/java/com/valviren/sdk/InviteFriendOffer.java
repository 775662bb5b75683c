package com.valviren.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Invite-friend offer of the cached offer list; only the common offer keys are read, into the fields as in
 * DownloadOffer (logo_url in title, name in subtitle, short_description in imageUrl, status in name,
 * type in link, is_highlight in hidden).
 */
public class InviteFriendOffer extends OfferItem {

    /**
     * A missing or mistyped key stops parsing there and leaves enabled false.
     */
    public InviteFriendOffer(JSONObject offerObject) {
        try {
            title = offerObject.getString("logo_url");
            subtitle = offerObject.getString("name");
            imageUrl = offerObject.getString("short_description");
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
