/*
 * Closes the invite-friends activity when the cancel dialog button is pressed; the dialog and the
 * button index that fired are ignored.
 */
package com.valviren.sdk;

import android.content.DialogInterface;

class FacebookInviteCancelDialogListener implements android.content.DialogInterface.OnClickListener
{

    FacebookInviteCancelDialogListener(OfferWallFacebookInviteFriendOfferActivity activity)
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
