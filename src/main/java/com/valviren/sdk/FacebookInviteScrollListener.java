/*
 * Enables swipe-to-refresh only while the invite screen's scroll view sits at the very top, so
 * pulling down partway through the page cannot start a refresh.
 */
package com.valviren.sdk;

import android.view.ViewTreeObserver;

class FacebookInviteScrollListener implements ViewTreeObserver.OnScrollChangedListener
{

    FacebookInviteScrollListener(OfferWallFacebookInviteFriendOfferActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void onScrollChanged()
    {
        activity.refreshLayout.setEnabled(activity.scrollView.getScrollY() == 0);
    }

    final OfferWallFacebookInviteFriendOfferActivity activity;
}
