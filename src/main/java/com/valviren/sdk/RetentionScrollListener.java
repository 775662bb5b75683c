/*
 * Enables swipe-to-refresh only while the retention screen's scroll view sits at the very top, so
 * pulling down partway through the page cannot start a refresh.
 */
package com.valviren.sdk;

import android.view.ViewTreeObserver;

class RetentionScrollListener implements ViewTreeObserver.OnScrollChangedListener
{

    RetentionScrollListener(OfferWallRetentionOfferActivity offerWallRetentionOfferActivity)
    {
        super();
        activity = offerWallRetentionOfferActivity;
    }

    public void onScrollChanged()
    {
        activity.refreshLayout.setEnabled(activity.scrollView.getScrollY() == 0);
    }

    final OfferWallRetentionOfferActivity activity;
}
