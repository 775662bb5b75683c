package com.valviren.sdk;

import android.content.DialogInterface;

/**
 * Error dialog button that closes the invite-friends activity; it does not reload anything.
 */
class FacebookInviteErrorDialogListener implements android.content.DialogInterface.OnClickListener {

    FacebookInviteErrorDialogListener(OfferWallFacebookInviteFriendOfferActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void onClick(DialogInterface dialogInterface, int i)
    {
        // Closes the activity whichever button index i was pressed.
        activity.close();
    }

    final OfferWallFacebookInviteFriendOfferActivity activity;
}
