/*
 * Dismisses and finishes the retention activity when the cancel dialog button is pressed; the
 * dialog and the button index are ignored.
 */
package com.valviren.sdk;

import android.content.DialogInterface;

class RetentionCancelDialogListener implements android.content.DialogInterface.OnClickListener
{

    RetentionCancelDialogListener(OfferWallRetentionOfferActivity offerWallRetentionOfferActivity)
    {
        super();
        activity = offerWallRetentionOfferActivity;
    }

    public void onClick(DialogInterface dialogInterface, int i)
    {
        activity.dismissAndFinish();
    }

    final OfferWallRetentionOfferActivity activity;
}
