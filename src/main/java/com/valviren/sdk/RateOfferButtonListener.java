/*
 * Calls the rate activity's acceptRate when its main button is clicked; the clicked view is not
 * used.
 */
package com.valviren.sdk;

import android.view.View;

class RateOfferButtonListener implements View.OnClickListener
{

    RateOfferButtonListener(OfferWallRateOfferActivity offerWallRateOfferActivity)
    {
        super();
        activity = offerWallRateOfferActivity;
    }

    public void onClick(View view)
    {
        activity.acceptRate();
    }

    final OfferWallRateOfferActivity activity;
}
