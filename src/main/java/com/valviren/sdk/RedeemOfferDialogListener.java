/*
 * Dismisses and finishes the code-redeem activity on a dialog click; the dialog and the button
 * index are ignored, so every button using it acts alike.
 */
package com.valviren.sdk;

import android.content.DialogInterface;

class RedeemOfferDialogListener implements android.content.DialogInterface.OnClickListener
{

    RedeemOfferDialogListener(OfferWallCodeRedeemOfferActivity codeOfferActivity)
    {
        super();
        activity = codeOfferActivity;
    }

    public void onClick(DialogInterface dialogInterface, int i)
    {
        activity.dismissAndFinish();
    }

    final OfferWallCodeRedeemOfferActivity activity;
}
