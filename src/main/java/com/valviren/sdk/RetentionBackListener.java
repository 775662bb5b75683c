/*
 * Forwards a click on its view to the retention activity's back handling, so the button acts like
 * the device back key.
 */
package com.valviren.sdk;

import android.view.View;

class RetentionBackListener implements View.OnClickListener
{

    RetentionBackListener(OfferWallRetentionOfferActivity offerWallRetentionOfferActivity)
    {
        super();
        activity = offerWallRetentionOfferActivity;
    }

    public void onClick(View view)
    {
        activity.onBackPressed();
    }

    final OfferWallRetentionOfferActivity activity;
}
