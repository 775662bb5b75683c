/*
 * Opens the rate dialog on the rate activity when its second button is clicked; the clicked view
 * is not used.
 */
package com.valviren.sdk;

import android.view.View;

class RateOfferSecondButtonListener implements View.OnClickListener
{

    RateOfferSecondButtonListener(OfferWallRateOfferActivity offerWallRateOfferActivity)
    {
        super();
        activity = offerWallRateOfferActivity;
    }

    public void onClick(View view)
    {
        activity.showRateDialog();
    }

    final OfferWallRateOfferActivity activity;
}
