/*
 * Starts the invite activity's redeem step when its second button is clicked; the clicked view is
 * not used.
 */
package com.valviren.sdk;

import android.view.View;

class FacebookInviteSecondButtonListener implements View.OnClickListener
{

    FacebookInviteSecondButtonListener(OfferWallFacebookInviteFriendOfferActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void onClick(View view)
    {
        activity.redeem();
    }

    final OfferWallFacebookInviteFriendOfferActivity activity;
}
