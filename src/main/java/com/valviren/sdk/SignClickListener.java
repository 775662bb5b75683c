package com.valviren.sdk;

import android.content.Intent;
import android.view.View;

/**
 * Sign icon of the offer wall: opens the contribution screen.
 */
class SignClickListener implements View.OnClickListener {
    final OfferWallActivity activity;

    /**
     * Holds the offer wall activity, which is both the launch context and the caller of
     * startActivity.
     */
    SignClickListener(OfferWallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The contribution screen opens on top of the offer wall, so going back from it returns to
        // the wall.
        activity.startActivity(new Intent(activity, OfferWallContributionActivity.class));
    }
}
