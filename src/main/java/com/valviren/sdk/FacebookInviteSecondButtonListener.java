package com.valviren.sdk;

import android.view.View;

/**
 * Second button on the invite-friends screen; it starts the redeem flow.
 */
class FacebookInviteSecondButtonListener implements View.OnClickListener
{

    FacebookInviteSecondButtonListener(OfferWallFacebookInviteFriendOfferActivity offerwallfacebookinvitefriendofferactivity)
    {
        super();
        activity = offerwallfacebookinvitefriendofferactivity;
    }

    public void onClick(View view)
    {
        activity.redeem();
    }

    final OfferWallFacebookInviteFriendOfferActivity activity;
}
