package com.valviren.sdk;

import android.app.ProgressDialog;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Redeem button of the download screen: redeems the installed offer; CompleteDownloadCallback
 * handles the reply, and its error alert reloads the offer.
 */
class DownloadRedeemClickListener implements View.OnClickListener {
    final OfferWallDownloadOfferActivity activity;

    DownloadRedeemClickListener(OfferWallDownloadOfferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            JSONObject param = new JSONObject().put("wall_id", activity.offer.getOfferId());
            // Shown only after the params are built, so a JSON error leaves no dialog up; it
            // cannot be cancelled.
            activity.progressDialog = ProgressDialog.show(activity, "", StringResources.getString(R.string.dialog_message_processing), true, false);
            new ApiClient().post("offerwall_download_redeem", param, new CompleteDownloadCallback(this, new DownloadDialogNestedListener(this)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
