/*
 * On a dialog click, posts a ContributionUiRunnable to the contribution activity's UI thread, so
 * the reload runs there; the activity is reached through the sign callback and its host.
 */
package com.valviren.sdk;

import android.content.DialogInterface;

class ContributionDialogRunOnUiListener implements android.content.DialogInterface.OnClickListener
{

    ContributionDialogRunOnUiListener(ContributionSignCallback owner)
    {
        super();
        host = owner;
    }

    public void onClick(DialogInterface dialogInterface, int i)
    {
        host.host.activity.runOnUiThread(new ContributionUiRunnable(this));
    }

    final ContributionSignCallback host;
}
