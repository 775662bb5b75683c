/*
 * Closes the rate offer activity on a dialog click, whichever dialog or button index is passed in.
 */
package com.valviren.sdk;

import android.content.DialogInterface;

class RateOfferDialogListener implements android.content.DialogInterface.OnClickListener
{

    RateOfferDialogListener(OfferWallRateOfferActivity offerWallRateOfferActivity)
    {
        super();
        activity = offerWallRateOfferActivity;
    }

    public void onClick(DialogInterface dialogInterface, int i)
    {
        activity.close();
    }

    final OfferWallRateOfferActivity activity;
}
