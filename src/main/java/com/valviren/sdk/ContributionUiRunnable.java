/*
 * Runs on the UI thread and reloads the contribution activity's info, which it reaches through
 * three host links starting at the dialog listener.
 */
package com.valviren.sdk;

class ContributionUiRunnable implements Runnable
{

    ContributionUiRunnable(ContributionDialogRunOnUiListener contributionDialogRunOnUiListener)
    {
        super();
        host = contributionDialogRunOnUiListener;
    }

    public void run()
    {
        host.host.host.activity.loadInfo();
    }

    final ContributionDialogRunOnUiListener host;
}
