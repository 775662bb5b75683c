package com.valviren.sdk;

import android.app.ProgressDialog;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Accept button of the download screen: accepts the offer on the server; AcceptResponseCallback
 * handles the reply.
 */
class AcceptClickListener implements View.OnClickListener {
    final OfferWallDownloadOfferActivity activity;

    AcceptClickListener(OfferWallDownloadOfferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            // The offer's id is the wall_id the screen was opened with.
            JSONObject param = new JSONObject().put("wall_id", activity.offer.getOfferId());
            // The dialog is created after put, so a JSON error leaves no dialog showing. It cannot
            // be cancelled (last argument false), so it stays until code dismisses it.
            activity.progressDialog = ProgressDialog.show(activity, "", StringResources.getString(R.string.dialog_message_processing), true, false);
            new ApiClient().post("offerwall_download_accept", param, new AcceptResponseCallback(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
