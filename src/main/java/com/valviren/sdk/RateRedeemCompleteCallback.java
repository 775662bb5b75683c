/*
 * Handles the server reply to a rate-offer redeem, reaching OfferWallRateOfferActivity through the
 * activity field of the listener that created it. On success it reads the prize, marks the offer
 * complete, credits the prize through TouchSdk.listener and shows a congratulations dialog. A
 * false result or a malformed reply dismisses the progress dialog and shows a connection error
 * instead.
 */
package com.valviren.sdk;

import android.app.AlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

class RateRedeemCompleteCallback extends APICallback {

    /**
     * Only its activity field is used, to reach the progress dialog, the offer and the dialog
     * context.
     */
    final RateRedeemClickListener redeemListener;

    RateRedeemCompleteCallback(final RateRedeemClickListener redeemListener) {
        this.redeemListener = redeemListener;
    }

    @Override
    public void onFinished(Object... data) {
        JSONObject resultJSON = (JSONObject) data[0];

        try {
            boolean result = resultJSON.getBoolean("result");
            resultJSON.getString("resultCode");
            JSONObject responseData = resultJSON.getJSONObject("data");

            if (result) {
                // The prize is read before any state changes, so a reply without it leaves the
                // status unchanged and ends in the error branch.
                int prize = responseData.getInt("prize");
                this.redeemListener.activity.progressDialog.dismiss();
                this.redeemListener.activity.rateOffer.setStatus("complete");

                // Credited even when the activity is finishing; only the dialog is skipped then.
                TouchSdk.listener.onAddCurrency(prize);

                if (!this.redeemListener.activity.isFinishing()) {
                    // The confirm listener receives this callback rather than the activity.
                    new AlertDialog.Builder(this.redeemListener.activity)
                            .setMessage(StringResources.getStringWithArgs(R.string.alert_message_rate_complete, new String[]{Integer.toString(prize), TouchSdk.getUnit()}))
                            .setTitle(StringResources.getString(R.string.alert_title_congratulations))
                            .setPositiveButton(StringResources.getString(R.string.btn_confirm), new RateOfferNestedConfirmDialogListener(this)).show();
                }
            } else {
                this.redeemListener.activity.progressDialog.dismiss();
                if (!this.redeemListener.activity.isFinishing()) {
                    new AlertDialog.Builder(this.redeemListener.activity)
                            .setMessage(StringResources.getString(R.string.alert_message_connection_error))
                            .setTitle(StringResources.getString(R.string.alert_title_error))
                            .setPositiveButton(StringResources.getString(R.string.btn_confirm), null).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            this.redeemListener.activity.progressDialog.dismiss();
            if (!this.redeemListener.activity.isFinishing()) {
                new AlertDialog.Builder(this.redeemListener.activity)
                        .setMessage(StringResources.getString(R.string.alert_message_connection_error))
                        .setTitle(StringResources.getString(R.string.alert_title_error))
                        .setPositiveButton(StringResources.getString(R.string.btn_confirm), null)
                        .show();
            }
        }
    }
}
