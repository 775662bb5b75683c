package com.valviren.sdk;

import android.content.DialogInterface;

/**
 * Dialog button that closes the contribution activity held by the sign button listener.
 */
class ContributionDialogNestedListener implements android.content.DialogInterface.OnClickListener
{

    ContributionDialogNestedListener(ContributionSignClickListener host)
    {
        super();
        this.host = host;
    }

    public void onClick(DialogInterface dialogInterface, int i)
    {
        host.activity.closeActivity();
    }

    final ContributionSignClickListener host;
}
