/*
 * Requests the retention offer again on a dialog click, whichever dialog or button index is passed
 * in.
 */
package com.valviren.sdk;

import android.content.DialogInterface;

class RetentionDialogListener implements android.content.DialogInterface.OnClickListener
{

    RetentionDialogListener(OfferWallRetentionOfferActivity offerWallRetentionOfferActivity)
    {
        super();
        activity = offerWallRetentionOfferActivity;
    }

    public void onClick(DialogInterface dialogInterface, int i)
    {
        activity.requestOffer();
    }

    final OfferWallRetentionOfferActivity activity;
}
