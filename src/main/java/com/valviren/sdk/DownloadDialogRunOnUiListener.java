/*
 * On a dialog click, posts a DownloadUiRunnable to the download activity's UI thread; the activity
 * is reached through the completion callback and its host.
 */
package com.valviren.sdk;

import android.content.DialogInterface;

class DownloadDialogRunOnUiListener implements android.content.DialogInterface.OnClickListener
{

    DownloadDialogRunOnUiListener(CompleteDownloadCallback owner)
    {
        super();
        host = owner;
    }

    public void onClick(DialogInterface dialogInterface, int i)
    {
        host.host.activity.runOnUiThread(new DownloadUiRunnable(this));
    }

    final CompleteDownloadCallback host;
}
