/*
 * Runs on the UI thread and first redraws the download activity's time left, then dismisses and
 * finishes that activity, in that order.
 */
package com.valviren.sdk;

class DownloadUiRunnable implements Runnable
{

    DownloadUiRunnable(DownloadDialogRunOnUiListener downloadDialogRunOnUiListener)
    {
        super();
        host = downloadDialogRunOnUiListener;
    }

    public void run()
    {
        host.host.host.activity.updateTimeLeft();
        host.host.host.activity.dismissAndFinish();
    }

    final DownloadDialogRunOnUiListener host;
}
