package com.valviren.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tracking offer of the cached offer list; only the common offer keys are read.
 */
public class TrackingOffer extends OfferItem {

    /**
     * A missing or mistyped key stops parsing there and leaves enabled false.
     */
    public TrackingOffer(JSONObject offerObject) {
        try {
            readCommonKeys(offerObject);
            // Set last, so it is true only when every common key was read.
            enabled = true;
        } catch (JSONException ex) {
        }
    }
}
