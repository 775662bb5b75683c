/*
 * Forwards a click on its view to the invite-friends activity's back handling, so the button acts
 * like the device back key.
 */
package com.valviren.sdk;

import android.view.View;

class FacebookInviteBackListener implements View.OnClickListener
{

    FacebookInviteBackListener(OfferWallFacebookInviteFriendOfferActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void onClick(View view)
    {
        activity.onBackPressed();
    }

    final OfferWallFacebookInviteFriendOfferActivity activity;
}
