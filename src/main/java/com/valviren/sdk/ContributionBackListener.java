/*
 * Forwards a click on its view to the contribution activity's back handling, so the on-screen
 * button acts like the device back key.
 */
package com.valviren.sdk;

import android.view.View;

class ContributionBackListener implements View.OnClickListener
{

    ContributionBackListener(OfferWallContributionActivity offerWallContributionActivity)
    {
        super();
        activity = offerWallContributionActivity;
    }

    public void onClick(View view)
    {
        activity.onBackPressed();
    }

    final OfferWallContributionActivity activity;
}
