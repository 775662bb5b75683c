/*
 * Swipe-to-refresh handler for the offer wall. It shows the refresh spinner, then asks the
 * activity to reload its offers.
 */
package com.valviren.sdk;

import android.support.v4.widget.SwipeRefreshLayout;

class OfferWallRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final OfferWallActivity activity;

    OfferWallRefreshListener(OfferWallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        this.activity.refreshLayout.setRefreshing(true);
        this.activity.loadOffers();
    }
}
