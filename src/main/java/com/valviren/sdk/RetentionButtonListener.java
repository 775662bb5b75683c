/*
 * Asks the retention activity to open the offer's app when its main button is clicked; the clicked
 * view is not used.
 */
package com.valviren.sdk;

import android.view.View;

class RetentionButtonListener implements View.OnClickListener
{

    RetentionButtonListener(OfferWallRetentionOfferActivity offerWallRetentionOfferActivity)
    {
        super();
        activity = offerWallRetentionOfferActivity;
    }

    public void onClick(View view)
    {
        activity.openOfferApp();
    }

    final OfferWallRetentionOfferActivity activity;
}
