/*
 * On confirm, first sets the shared redeem mode so that accepted rate offers now show the redeem
 * button, then opens the app store page for the rate offer's package.
 */
package com.valviren.sdk;

import android.content.DialogInterface;

class RateOfferConfirmDialogListener implements android.content.DialogInterface.OnClickListener {

    RateOfferConfirmDialogListener(OfferWallRateOfferActivity offerWallRateOfferActivity)   {
        super();
        activity = offerWallRateOfferActivity;
    }

    public void onClick(DialogInterface dialogInterface, int i)
    {
        RateOfferItem.redeemMode = true;
        BrowserLauncher.openAppStore(activity, activity.rateOffer.getPackageId());
    }

    final OfferWallRateOfferActivity activity;
}
