package com.valviren.sdk;

import android.content.DialogInterface;

/**
 * Error dialog button that dismisses and finishes the retention screen; it makes no new request.
 */
class RetentionErrorDialogListener implements android.content.DialogInterface.OnClickListener {

    RetentionErrorDialogListener(OfferWallRetentionOfferActivity offerWallRetentionOfferActivity)
    {
        super();
        activity = offerWallRetentionOfferActivity;
    }

    public void onClick(DialogInterface dialogInterface, int i)
    {
        // Ignores which button was pressed: any button wired to this closes the screen.
        activity.dismissAndFinish();
    }

    final OfferWallRetentionOfferActivity activity;
}
