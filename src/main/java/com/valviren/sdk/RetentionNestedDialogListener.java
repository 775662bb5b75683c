package com.valviren.sdk;

import android.content.DialogInterface;

/**
 * Dialog button that dismisses the retention screen and finishes it.
 */
class RetentionNestedDialogListener implements android.content.DialogInterface.OnClickListener
{

    RetentionNestedDialogListener(OfferWallRetentionOfferActivity owner)
    {
        super();
        host = owner;
    }

    public void onClick(DialogInterface dialogInterface, int i)
    {
        host.dismissAndFinish();
    }

    final OfferWallRetentionOfferActivity host;
}
