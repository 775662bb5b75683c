package com.valviren.sdk;

import android.app.ProgressDialog;
import android.view.View;

import org.json.JSONObject;

/**
 * Sign button of the contribution screen: signs for today; ContributionSignCallback handles the
 * reply, and its error alert closes the screen.
 */
class ContributionSignClickListener implements View.OnClickListener {
    final OfferWallContributionActivity activity;

    ContributionSignClickListener(OfferWallContributionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Nothing while a request runs (the callback clears the flag) or once today is signed.
        if (activity.requesting || !activity.canRedeem) {
            return;
        }
        // Set before the request starts, so a second tap during it returns at once.
        activity.requesting = true;
        activity.progressDialog = ProgressDialog.show(activity, "", StringResources.getString(R.string.dialog_message_processing), true, false);
        // The request body is an empty JSON object.
        new ApiClient().post("contribution_sign", new JSONObject(), new ContributionSignCallback(this, new ContributionDialogNestedListener(this)));
    }
}
