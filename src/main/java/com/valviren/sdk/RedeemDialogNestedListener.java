package com.valviren.sdk;

import android.content.DialogInterface;

/**
 * Dialog button that re-runs the offer request on the code-redeem activity reached through its
 * owner.
 */
class RedeemDialogNestedListener implements android.content.DialogInterface.OnClickListener {

    RedeemDialogNestedListener(OfferWallCodeRedeemOfferActivity$5$2 owner)
    {
        super();
        host = owner;
    }

    public void onClick(DialogInterface dialogInterface, int i)
    {
        host.this$1.activity.requestOffer();
    }

    final OfferWallCodeRedeemOfferActivity$5$2 host;
}
