/*
 * Forwards a click on its view to the download offer activity's back handling, so the button acts
 * like the device back key.
 */
package com.valviren.sdk;

import android.view.View;

class DownloadOfferBackListener implements View.OnClickListener
{

    DownloadOfferBackListener(OfferWallDownloadOfferActivity offerWallDownloadOfferActivity)
    {
        super();
        activity = offerWallDownloadOfferActivity;
    }

    public void onClick(View view)
    {
        activity.onBackPressed();
    }

    final OfferWallDownloadOfferActivity activity;
}
