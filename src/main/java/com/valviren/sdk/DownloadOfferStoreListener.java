package com.valviren.sdk;

import android.view.View;

/**
 * Download button that opens the offer's store page with a fixed referrer and no campaign value.
 */
class DownloadOfferStoreListener implements View.OnClickListener
{

    DownloadOfferStoreListener(OfferWallDownloadOfferActivity offerWallDownloadOfferActivity)
    {
        super();
        activity = offerWallDownloadOfferActivity;
    }

    public void onClick(View view)
    {
        // openMarket URL-encodes the referrer, so its & stays inside the single referrer
        // parameter.
        BrowserLauncher.openMarket(activity, activity.offer.getPackageId(), "utm_source=luckystar&utm_medium=offerwall");
    }

    final OfferWallDownloadOfferActivity activity;
}
