/*
 * Closes the invite-friends activity on a dialog click, whichever dialog or button index is
 * passed, the same as the cancel listener does.
 */
package com.valviren.sdk;

import android.content.DialogInterface;

class FacebookInviteDialogListener implements android.content.DialogInterface.OnClickListener
{

    FacebookInviteDialogListener(OfferWallFacebookInviteFriendOfferActivity activity)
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
