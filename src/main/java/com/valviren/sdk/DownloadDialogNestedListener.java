package com.valviren.sdk;

import android.content.DialogInterface;

/**
 * Dialog button that asks the download activity held by the redeem button listener to request
 * the offer again.
 */
class DownloadDialogNestedListener implements android.content.DialogInterface.OnClickListener {

    DownloadDialogNestedListener(DownloadRedeemClickListener host)
    {
        super();
        this.host = host;
    }

    public void onClick(DialogInterface dialogInterface, int i)
    {
        host.activity.requestOffer();
    }

    final DownloadRedeemClickListener host;
}
