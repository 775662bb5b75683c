package com.valviren.sdk;

import android.content.DialogInterface;

/**
 * Dialog button that opens the accepted offer's store page; it reaches the offer through the
 * callback's listener and that listener's activity.
 */
class DownloadOfferStoreDialogListener implements android.content.DialogInterface.OnClickListener
{

    DownloadOfferStoreDialogListener(AcceptResponseCallback owner)
    {
        super();
        host = owner;
    }

    public void onClick(DialogInterface dialogInterface, int i)
    {
        // Same store referrer as the download button, plus a campaign value set to the SDK app key,
        // e.g. "...&utm_campaign=" followed by appKey.
        BrowserLauncher.openMarket(host.listener.activity, host.listener.activity.offer.getPackageId(), "utm_source=luckystar&utm_medium=offerwall&utm_campaign=" + TouchSdk.appKey);
    }

    final AcceptResponseCallback host;
}
