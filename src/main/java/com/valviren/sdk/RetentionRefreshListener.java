/*
 * Handles a swipe-to-refresh on the retention screen: it first turns the refresh spinner on, then
 * asks the activity to request the offer again.
 */
package com.valviren.sdk;

import android.support.v4.widget.SwipeRefreshLayout;

class RetentionRefreshListener implements SwipeRefreshLayout.OnRefreshListener
{

    RetentionRefreshListener(OfferWallRetentionOfferActivity offerWallRetentionOfferActivity)
    {
        super();
        activity = offerWallRetentionOfferActivity;
    }

    public void onRefresh()
    {
        activity.refreshLayout.setRefreshing(true);
        activity.requestOffer();
    }

    final OfferWallRetentionOfferActivity activity;
}
