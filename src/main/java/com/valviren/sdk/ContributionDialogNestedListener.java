package com.valviren.sdk;

import android.content.DialogInterface;

/**
 * Dialog button that closes the contribution activity held by the sign host.
 */
class ContributionDialogNestedListener implements android.content.DialogInterface.OnClickListener
{

    ContributionDialogNestedListener(ContributionOfferHost requestHandler)
    {
        super();
        host = requestHandler;
    }

    public void onClick(DialogInterface dialogInterface, int i)
    {
        host.activity.closeActivity();
    }

    final ContributionOfferHost host;
}
