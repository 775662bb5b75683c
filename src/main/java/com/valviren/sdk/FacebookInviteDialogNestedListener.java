/*
 * Holds the activity as its host and calls close() on any click, whatever dialog or button index
 * is passed, so it acts exactly like the cancel listener.
 */
package com.valviren.sdk;

import android.content.DialogInterface;

/**
 * Dialog button that closes the invite-friends activity.
 */
class FacebookInviteDialogNestedListener implements android.content.DialogInterface.OnClickListener
{

    FacebookInviteDialogNestedListener(OfferWallFacebookInviteFriendOfferActivity owner)
    {
        super();
        host = owner;
    }

    public void onClick(DialogInterface dialogInterface, int i)
    {
        host.close();
    }

    final OfferWallFacebookInviteFriendOfferActivity host;
}
