package com.valviren.sdk;

import android.content.DialogInterface;

/**
 * Dialog button that closes the rate activity reached through its owner.
 */
class RateOfferNestedConfirmDialogListener implements android.content.DialogInterface.OnClickListener
{

    RateOfferNestedConfirmDialogListener(OfferWallRateOfferActivity$8$1 owner)
    {
        super();
        host = owner;
    }

    public void onClick(DialogInterface dialogInterface, int i)
    {
        host.this$1.activity.close();
    }

    final OfferWallRateOfferActivity$8$1 host;
}
