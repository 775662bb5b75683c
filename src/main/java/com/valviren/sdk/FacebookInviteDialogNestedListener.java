package com.valviren.sdk;

import android.content.DialogInterface;

/**
 * Dialog button that closes the invite-friends activity reached through its owner.
 */
class FacebookInviteDialogNestedListener implements android.content.DialogInterface.OnClickListener
{

    FacebookInviteDialogNestedListener(OfferWallFacebookInviteFriendOfferActivity$10 owner)
    {
        super();
        host = owner;
    }

    public void onClick(DialogInterface dialogInterface, int i)
    {
        host.this$0.close();
    }

    final OfferWallFacebookInviteFriendOfferActivity$10 host;
}
