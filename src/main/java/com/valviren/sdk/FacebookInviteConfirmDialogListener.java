/*
 * Reloads the invite offer when the confirm dialog button is pressed, by calling the activity's
 * loadOffer; the dialog and the button index are ignored.
 */
package com.valviren.sdk;

import android.content.DialogInterface;

class FacebookInviteConfirmDialogListener implements android.content.DialogInterface.OnClickListener
{

    FacebookInviteConfirmDialogListener(OfferWallFacebookInviteFriendOfferActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void onClick(DialogInterface dialogInterface, int i)
    {
        activity.loadOffer();
    }

    final OfferWallFacebookInviteFriendOfferActivity activity;
}
