/*
 * Opens the app store page for the retention offer's app package; the package is read from the
 * activity's current offer at click time, not when the listener is built.
 */
package com.valviren.sdk;

import android.view.View;

class RetentionStoreListener implements View.OnClickListener
{

    RetentionStoreListener(OfferWallRetentionOfferActivity offerWallRetentionOfferActivity)
    {
        super();
        activity = offerWallRetentionOfferActivity;
    }

    public void onClick(View view)
    {
        BrowserLauncher.openAppStore(activity, activity.offer.getAppPackage());
    }

    final OfferWallRetentionOfferActivity activity;
}
