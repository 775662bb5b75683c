package com.valviren.sdk;

import android.widget.AbsListView;

/**
 * Controls swipe to refresh the Offer Wall list.
 */
class OfferWallScrollListener implements AbsListView.OnScrollListener {
    /**
     * Activity containing the Offer Wall list to control swipe to refresh with.
     */
    final OfferWallActivity activity;

    OfferWallScrollListener(OfferWallActivity activity) {
        this.activity = activity;
    }

    /**
     * Method doesn't do anything.
     * @param view The AbsListView whose scroll state is being reported
     * @param scrollState The current scroll state.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}

    /**
     * When scrolling the the top of the list, enable swipe to refresh. Disable it everywhere else.
     * @param view The AbsListView whose scroll state is being reported
     * @param firstVisibleItem The index of the first visible cell.
     * @param visibleItemCount The number of visible cells.
     * @param totalItemCount The number of items in the list adaptor.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Pull-to-refresh is allowed only while the first row is at least partly visible.
        // Elsewhere the gesture scrolls the list instead.
        if (firstVisibleItem == 0) {
            this.activity.refreshLayout.setEnabled(true);
        } else {
            this.activity.refreshLayout.setEnabled(false);
        }
    }
}
