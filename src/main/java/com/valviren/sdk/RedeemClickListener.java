package com.valviren.sdk;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Redeem button of the code-redeem screen: sends the typed code; RedeemClickCallback handles the
 * reply, and its error alert reloads the offer.
 */
class RedeemClickListener implements View.OnClickListener {
    final OfferWallCodeRedeemOfferActivity activity;
    final EditText codeEditText;

    RedeemClickListener(OfferWallCodeRedeemOfferActivity activity, EditText codeEditText) {
        this.activity = activity;
        this.codeEditText = codeEditText;
    }

    @Override
    public void onClick(View v) {
        // Whitespace around the code is dropped, matching the check in RedeemCodeWatcher.
        try {
            // The screen's own offerwall_code_redeem_get sends no id, so the code alone names it.
            JSONObject param = new JSONObject().put("code", codeEditText.getText().toString().trim());
            // Shown only after the body is built; a JSONException shows no dialog and sends
            // nothing.
            activity.progressDialog = ProgressDialog.show(activity, "", StringResources.getString(R.string.dialog_message_processing), true, false);
            new ApiClient().post("offerwall_code_redeem_redeem", param, new RedeemClickCallback(this, new RedeemDialogOkListener(this)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
