/*
 * Starts the invite activity's share step when its button is clicked; the clicked view itself is
 * not used.
 */
package com.valviren.sdk;

import android.view.View;

class FacebookInviteButtonListener implements View.OnClickListener
{

    FacebookInviteButtonListener(OfferWallFacebookInviteFriendOfferActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void onClick(View view)
    {
        activity.share();
    }

    final OfferWallFacebookInviteFriendOfferActivity activity;
}
