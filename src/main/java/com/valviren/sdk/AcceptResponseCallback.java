/*
 * Handles the server's reply to accepting a download offer for the activity reached through the
 * listener. On success it marks the activity's offer as accepted, stores its new time left and
 * shows a tips dialog whose confirm button goes to DownloadOfferStoreDialogListener. On a false
 * result or a malformed reply it shows a connection error dialog instead. It reads the activity's
 * offer and progressDialog, so it relies on both having been set by that activity's request and
 * display steps.
 */
package com.valviren.sdk;

import android.app.AlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

class AcceptResponseCallback extends APICallback {

    /**
     * The activity whose offer, progress dialog and finishing state every branch of the reply
     * handling reads.
     */
    final AcceptClickListener listener;

    AcceptResponseCallback(AcceptClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFinished(Object... args) {
        // args[0] must be the parsed JSON reply; a missing "result", "resultCode" or "data" key
        // throws JSONException and ends in the error dialog.
        JSONObject json = (JSONObject) args[0];
        try {
            boolean result = json.getBoolean("result");
            String resultCode = json.getString("resultCode");
            JSONObject data = json.getJSONObject("data");
            if (result) {
                listener.activity.progressDialog.dismiss();
                listener.activity.offer.setStatus("accept");
                // time_left is taken as seconds, the unit the activity's countdown and time label
                // use.
                listener.activity.offer.setTimeLeft(data.getInt("time_left"));
                // Dialogs are only built while the activity is not closing; the offer state above
                // is updated either way.
                if(!listener.activity.isFinishing())
                    new AlertDialog.Builder(listener.activity)
                            .setMessage(listener.activity.offer.getDownloadAlert())
                            .setTitle(StringResources.getString(R.string.alert_title_tips))
                            .setPositiveButton(StringResources.getString(R.string.btn_confirm), new DownloadOfferStoreDialogListener(this))
                            .setCancelable(false)
                            .show();
            } else {
                listener.activity.progressDialog.dismiss();
                if(!listener.activity.isFinishing())
                    new AlertDialog.Builder(listener.activity)
                            .setMessage(StringResources.getString(R.string.alert_message_connection_error))
                            .setTitle(StringResources.getString(R.string.alert_title_error))
                            .setPositiveButton(StringResources.getString(R.string.btn_confirm), null)
                            .setCancelable(false)
                            .show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Here the progress dialog is dismissed only when the activity is not finishing;
            // otherwise the activity's onDestroy dismisses it.
            if(!listener.activity.isFinishing()) {
                listener.activity.progressDialog.dismiss();
                new AlertDialog.Builder(listener.activity)
                        .setMessage(StringResources.getString(R.string.alert_message_connection_error))
                        .setTitle(StringResources.getString(R.string.alert_title_error))
                        .setPositiveButton(StringResources.getString(R.string.btn_confirm), null)
                        .setCancelable(false)
                        .show();
            }
        }
    }
}
