/*
 * Forwards a click on its view to the rate offer activity's back handling, so the button acts like
 * the device back key.
 */
package com.valviren.sdk;

import android.view.View;

class RateOfferBackListener implements View.OnClickListener
{

    RateOfferBackListener(OfferWallRateOfferActivity offerWallRateOfferActivity)
    {
        super();
        activity = offerWallRateOfferActivity;
    }

    public void onClick(View view)
    {
        activity.onBackPressed();
    }

    final OfferWallRateOfferActivity activity;
}
