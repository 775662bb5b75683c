package com.valviren.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Invite-friend offer of the cached offer list; only the common offer keys are read.
 */
public class InviteFriendOffer extends OfferItem {

    /**
     * A missing or mistyped key stops parsing there and leaves enabled false.
     */
    public InviteFriendOffer(JSONObject offerObject) {
        try {
            readCommonKeys(offerObject);
            // Set only after every common key has been read without error.
            enabled = true;
        } catch (JSONException ex) {
        }
    }
}
