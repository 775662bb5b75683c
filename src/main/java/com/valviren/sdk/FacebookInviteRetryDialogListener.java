package com.valviren.sdk;

import android.content.DialogInterface;

/**
 * Retry dialog button that closes the invite-friends activity; it does not reload anything.
 */
class FacebookInviteRetryDialogListener implements android.content.DialogInterface.OnClickListener {

    FacebookInviteRetryDialogListener(OfferWallFacebookInviteFriendOfferActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void onClick(DialogInterface dialogInterface, int i)
    {
        activity.close();
    }

    final OfferWallFacebookInviteFriendOfferActivity activity;
}
