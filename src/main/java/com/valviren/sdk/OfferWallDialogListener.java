package com.valviren.sdk;

import android.content.DialogInterface;

/**
 * Listener for dialogs displayed to the user.
 */
class OfferWallDialogListener implements DialogInterface.OnClickListener {
    /**
     * Activity which displayed dialog.
     */
    final OfferWallActivity activity;

    OfferWallDialogListener(OfferWallActivity activity) {
        this.activity = activity;
    }

    /**
     * When a dialog button is clicked, close the offer wall.
     * @param dialog Dialog shown to the user.
     * @param which The button that the user clicked.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Every button closes the wall, whichever was pressed.
        this.activity.closeWall();
    }
}
