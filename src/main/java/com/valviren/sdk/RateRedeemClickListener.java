package com.valviren.sdk;

import android.app.ProgressDialog;
import android.view.View;

import org.json.JSONObject;

/**
 * Redeem button of the rate screen; RateRedeemCompleteCallback handles the reply. Like the
 * screen's accept request it sends no id: there is one rate offer.
 */
class RateRedeemClickListener implements View.OnClickListener {
    final OfferWallRateOfferActivity activity;

    RateRedeemClickListener(OfferWallRateOfferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Not cancelable: it stays up until dismissed through activity.progressDialog.
        activity.progressDialog = ProgressDialog.show(activity, "", StringResources.getString(R.string.dialog_message_processing), true, false);
        // An empty object, not null, is the request body.
        new ApiClient().post("offerwall_rate_redeem", new JSONObject(), new RateRedeemCompleteCallback(this));
    }
}
