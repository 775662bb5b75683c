/*
 * Each tap builds and shows a fresh alert on the contribution activity that holds the listener.
 */
package com.valviren.sdk;

import android.app.AlertDialog;
import android.view.View;

/**
 * Info icon beside the contribution prize: explains the prize in a dialog.
 */
class InfoIconClickListener implements View.OnClickListener {
    final OfferWallContributionActivity activity;

    InfoIconClickListener(OfferWallContributionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The positive button has no listener, so confirming only dismisses the dialog; the
        // message and button text come from StringResources.
        new AlertDialog.Builder(activity)
                .setMessage(StringResources.getString(R.string.offer_contribution_prize_explain))
                .setPositiveButton(StringResources.getString(R.string.btn_confirm), null)
                .show();
    }
}
