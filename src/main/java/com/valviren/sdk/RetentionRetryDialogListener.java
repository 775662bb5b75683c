package com.valviren.sdk;

import android.content.DialogInterface;

/**
 * Retry dialog button that dismisses and finishes the retention screen; it makes no new request.
 */
class RetentionRetryDialogListener implements android.content.DialogInterface.OnClickListener {

    RetentionRetryDialogListener(OfferWallRetentionOfferActivity offerWallRetentionOfferActivity)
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
