/*
 * Closes the contribution activity when a dialog button is clicked; the dialog and the button
 * index are ignored, so every button using it acts alike.
 */
package com.valviren.sdk;

import android.content.DialogInterface;

class ContributionDialogListener implements android.content.DialogInterface.OnClickListener
{

    ContributionDialogListener(OfferWallContributionActivity offerWallContributionActivity)
    {
        super();
        activity = offerWallContributionActivity;
    }

    public void onClick(DialogInterface dialogInterface, int i)
    {
        activity.closeActivity();
    }

    final OfferWallContributionActivity activity;
}
