/*
 * Handles a swipe-to-refresh on the invite screen: it first turns the refresh spinner on, then
 * asks the activity to load the offer again.
 */
package com.valviren.sdk;

import android.support.v4.widget.SwipeRefreshLayout;

class FacebookInviteRefreshListener implements SwipeRefreshLayout.OnRefreshListener
{

    FacebookInviteRefreshListener(OfferWallFacebookInviteFriendOfferActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void onRefresh()
    {
        activity.refreshLayout.setRefreshing(true);
        activity.loadOffer();
    }

    final OfferWallFacebookInviteFriendOfferActivity activity;
}
