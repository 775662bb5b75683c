package com.valviren.sdk;

import android.content.DialogInterface;

/**
 * Dialog button that dismisses the retention screen reached through its owner and finishes it.
 */
class RetentionNestedDialogListener implements android.content.DialogInterface.OnClickListener
{

    RetentionNestedDialogListener(OfferWallRetentionOfferActivity$11 owner)
    {
        super();
        host = owner;
    }

    public void onClick(DialogInterface dialogInterface, int i)
    {
        host.this$0.dismissAndFinish();
    }

    final OfferWallRetentionOfferActivity$11 host;
}
