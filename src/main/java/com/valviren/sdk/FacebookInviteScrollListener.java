package com.valviren.sdk;

import android.view.ViewTreeObserver;

/**
 * Pull-to-refresh is only enabled while the scroll view sits at the very top.
 */
class FacebookInviteScrollListener implements ViewTreeObserver.OnScrollChangedListener
{

    FacebookInviteScrollListener(OfferWallFacebookInviteFriendOfferActivity offerwallfacebookinvitefriendofferactivity)
    {
        super();
        activity = offerwallfacebookinvitefriendofferactivity;
    }

    public void onScrollChanged()
    {
        android.support.v4.widget.SwipeRefreshLayout swiperefreshlayout = activity.refreshLayout;
        boolean flag;
        // At any scroll offset other than 0, a downward drag scrolls the content instead of
        // starting a refresh.
        if(activity.scrollView.getScrollY() == 0)
            flag = true;
        else
            flag = false;
        swiperefreshlayout.setEnabled(flag);
    }

    final OfferWallFacebookInviteFriendOfferActivity activity;
}
