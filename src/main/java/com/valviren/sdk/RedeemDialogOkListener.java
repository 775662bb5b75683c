package com.valviren.sdk;

import android.content.DialogInterface;

class RedeemDialogOkListener implements android.content.DialogInterface.OnClickListener
{

    /**
     * Dialog OK button that asks the code-redeem activity held by the click listener to request
     * the offer again.
     */
    RedeemDialogOkListener(RedeemClickListener requestHandler)
    {
        super();
        host = requestHandler;
    }

    public void onClick(DialogInterface dialogInterface, int i)
    {
        host.activity.requestOffer();
    }

    final RedeemClickListener host;
}
