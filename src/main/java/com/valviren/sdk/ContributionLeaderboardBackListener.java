/*
 * Sends a view click to the leaderboard activity's back handling, so the on-screen button acts
 * like the device back key.
 */
package com.valviren.sdk;

import android.view.View;

class ContributionLeaderboardBackListener implements View.OnClickListener
{

    ContributionLeaderboardBackListener(OfferWallContributionLeaderboardActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void onClick(View view)
    {
        activity.onBackPressed();
    }

    final OfferWallContributionLeaderboardActivity activity;
}
