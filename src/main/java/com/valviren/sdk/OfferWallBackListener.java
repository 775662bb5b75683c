/*
 * Click handler that makes a view act like the back button for its offer wall activity.
 */
package com.valviren.sdk;

import android.view.View;

class OfferWallBackListener implements View.OnClickListener {
    final OfferWallActivity activity;
    OfferWallBackListener(OfferWallActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
