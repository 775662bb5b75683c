/*
 * Dismisses and finishes the download offer activity on a dialog click; the dialog and the button
 * index are not used, so every button with this listener does the same.
 */
package com.valviren.sdk;

import android.content.DialogInterface;

class DownloadOfferDialogListener implements android.content.DialogInterface.OnClickListener
{

    DownloadOfferDialogListener(OfferWallDownloadOfferActivity offerWallDownloadOfferActivity)
    {
        super();
        activity = offerWallDownloadOfferActivity;
    }

    public void onClick(DialogInterface dialogInterface, int i)
    {
        activity.dismissAndFinish();
    }

    final OfferWallDownloadOfferActivity activity;
}
