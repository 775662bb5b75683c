package com.valviren.sdk;

import android.content.Intent;
import android.view.View;

/**
 * Leaderboard button of the contribution screen: opens the leaderboard with the loaded rank list
 * as the Serializable extra "rankUser".
 */
class LeaderboardClickListener implements View.OnClickListener {
    final OfferWallContributionActivity activity;

    LeaderboardClickListener(OfferWallContributionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, OfferWallContributionLeaderboardActivity.class);
        // The list as it stands at the click. Every item must be Serializable too, or the intent
        // cannot be sent.
        intent.putExtra("rankUser", activity.rankList);
        activity.startActivity(intent);
    }
}
