package com.valviren.sdk;

import android.view.View;
import android.widget.AdapterView;

/**
 * Listener for when an offer is clicked.
 */
class OfferWallItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Activity showing the list of offers.
     */
    final OfferWallActivity activity;

    /**
     * Clicks look up activity.offers by position, so that list must match the adapter's order and
     * hold only OfferItem elements.
     */
    OfferWallItemClickListener(OfferWallActivity activity) {
        this.activity = activity;
    }

    /**
     * Executes the onClick function for the offer item at the specified index.
     * @param parent The AdapterView where the click happened.
     * @param view The view within the AdapterView that was clicked.
     * @param position The position of the view in the adapter.
     * @param id The row id of the item that was clicked.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        ((OfferItem) activity.offers.get(position)).onClick(activity);
    }
}
