package com.valviren.sdk;

import android.content.DialogInterface;

/**
 * Dialog button that reloads offers on the rate activity reached through its owner.
 */
class RateOfferNestedDialogListener implements android.content.DialogInterface.OnClickListener
{

    RateOfferNestedDialogListener(OfferWallRateOfferActivity$4 owner)
    {
        super();
        host = owner;
    }

    public void onClick(DialogInterface dialogInterface, int i)
    {
        host.this$0.loadOffers();
    }

    final OfferWallRateOfferActivity$4 host;
}
