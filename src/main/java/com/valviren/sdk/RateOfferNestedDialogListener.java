/*
 * Keeps the rate activity as its host and calls loadOffers on any click, whichever dialog or
 * button index is passed in.
 */
package com.valviren.sdk;

import android.content.DialogInterface;

/**
 * Dialog button that reloads offers on the rate activity.
 */
class RateOfferNestedDialogListener implements android.content.DialogInterface.OnClickListener
{

    RateOfferNestedDialogListener(OfferWallRateOfferActivity owner)
    {
        super();
        host = owner;
    }

    public void onClick(DialogInterface dialogInterface, int i)
    {
        host.loadOffers();
    }

    final OfferWallRateOfferActivity host;
}
