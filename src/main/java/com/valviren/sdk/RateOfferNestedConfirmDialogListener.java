/*
 * Closes the rate activity on a dialog click, reaching it through the redeem-complete callback's
 * redeemListener; the dialog and the button index are ignored.
 */
package com.valviren.sdk;

import android.content.DialogInterface;

class RateOfferNestedConfirmDialogListener implements android.content.DialogInterface.OnClickListener
{

    RateOfferNestedConfirmDialogListener(RateRedeemCompleteCallback owner)
    {
        super();
        host = owner;
    }

    public void onClick(DialogInterface dialogInterface, int i)
    {
        host.redeemListener.activity.close();
    }

    final RateRedeemCompleteCallback host;
}
