/*
 * Asks the redeem activity, reached through the click callback's host, to request the offer again
 * when any dialog button is clicked.
 */
package com.valviren.sdk;

import android.content.DialogInterface;

class RedeemDialogNestedListener implements android.content.DialogInterface.OnClickListener {

    RedeemDialogNestedListener(RedeemClickCallback owner)
    {
        super();
        host = owner;
    }

    public void onClick(DialogInterface dialogInterface, int i)
    {
        host.host.activity.requestOffer();
    }

    final RedeemClickCallback host;
}
