/*
 * Asks the retention activity to redeem the offer when its second button is clicked; the clicked
 * view is not used.
 */
package com.valviren.sdk;

import android.view.View;

class RetentionSecondButtonListener implements View.OnClickListener
{

    RetentionSecondButtonListener(OfferWallRetentionOfferActivity offerWallRetentionOfferActivity)
    {
        super();
        activity = offerWallRetentionOfferActivity;
    }

    public void onClick(View view)
    {
        activity.redeemOffer();
    }

    final OfferWallRetentionOfferActivity activity;
}
