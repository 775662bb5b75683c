package com.valviren.sdk;

import android.content.DialogInterface;

/**
 * Dialog button that asks the download activity held by the download host to request the offer
 * again.
 */
class DownloadDialogNestedListener implements android.content.DialogInterface.OnClickListener {

    DownloadDialogNestedListener(DownloadOfferHost requestHandler)
    {
        super();
        host = requestHandler;
    }

    public void onClick(DialogInterface dialogInterface, int i)
    {
        host.activity.requestOffer();
    }

    final DownloadOfferHost host;
}
