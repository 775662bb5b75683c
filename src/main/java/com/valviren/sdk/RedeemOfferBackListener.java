/*
 * Forwards a click on its view to the code-redeem activity's back handling, so the button acts
 * like the device back key.
 */
package com.valviren.sdk;

import android.view.View;

class RedeemOfferBackListener implements View.OnClickListener
{
    final OfferWallCodeRedeemOfferActivity activity;

    RedeemOfferBackListener(OfferWallCodeRedeemOfferActivity codeRedeemOfferActivity)
    {
        super();
        activity = codeRedeemOfferActivity;
    }

    public void onClick(View view)
    {
        activity.onBackPressed();
    }
}
