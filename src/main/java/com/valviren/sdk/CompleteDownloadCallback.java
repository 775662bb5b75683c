/*
 * Handles the server's reply to redeeming a completed download offer. On success it reads the
 * prize, marks the offer complete and credits the prize through TouchSdk.listener. If the activity
 * is still open it then launches the installed app and shows a congratulations dialog whose button
 * goes to DownloadDialogRunOnUiListener. A false result or a malformed reply shows a connection
 * error dialog wired to the caller's errorAlertListener.
 */
package com.valviren.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.json.JSONException;
import org.json.JSONObject;

class CompleteDownloadCallback extends APICallback {

    /**
     * Gives access to the activity whose offer, progress dialog and finishing state this reply
     * updates.
     */
    final DownloadRedeemClickListener host;
    /**
     * Attached to the confirm button of both error dialogs, so the caller decides what dismissing
     * an error does.
     */
    final DialogInterface.OnClickListener errorAlertListener;

    CompleteDownloadCallback(DownloadRedeemClickListener host, DialogInterface.OnClickListener errorAlertListener) {
        this.host = host;
        this.errorAlertListener = errorAlertListener;
    }

    @Override
    public void onFinished(Object... args) {
        JSONObject json = (JSONObject) args[0];
        try {
            boolean result = json.getBoolean("result");
            String resultCode = json.getString("resultCode");
            JSONObject data = json.getJSONObject("data");
            if (result) {
                // The prize is read before any state changes, so a reply without "prize" leaves
                // the offer status untouched and takes the catch path.
                final int totalPrize = data.getInt("prize");
                host.activity.progressDialog.dismiss();
                host.activity.offer.setStatus("complete");
                // Currency is credited even when the activity is finishing; only the app launch
                // and dialog below are skipped in that case.
                TouchSdk.listener.onAddCurrency(totalPrize);
                //then congratulate the user
                if(!host.activity.isFinishing()) {
                    // The app named by the offer's package id is opened before the dialog is built
                    // on this activity.
                    BrowserLauncher.openPackage(host.activity, host.activity.offer.getPackageId());
                    // For a prize of 50 the message is formatted with the arguments "50" and the
                    // SDK's currency unit.
                    new AlertDialog.Builder(host.activity)
                            .setMessage(StringResources.getStringWithArgs(R.string.alert_message_offer_complete_download, new String[]{Integer.toString(totalPrize), TouchSdk.getUnit()}))
                            .setTitle(StringResources.getString(R.string.alert_title_congratulations))
                            .setPositiveButton(StringResources.getString(R.string.btn_confirm), new DownloadDialogRunOnUiListener(this))
                            .setCancelable(false)
                            .show();
                }
            } else {
                host.activity.progressDialog.dismiss();
                if(!host.activity.isFinishing())
                    new AlertDialog.Builder(host.activity)
                            .setMessage(StringResources.getString(R.string.alert_message_connection_error))
                            .setTitle(StringResources.getString(R.string.alert_title_error))
                            .setPositiveButton(StringResources.getString(R.string.btn_confirm), errorAlertListener)
                            .setCancelable(false)
                            .show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if(!host.activity.isFinishing()) {
                host.activity.progressDialog.dismiss();
                new AlertDialog.Builder(host.activity)
                        .setMessage(StringResources.getString(R.string.alert_message_connection_error))
                        .setTitle(StringResources.getString(R.string.alert_title_error))
                        .setPositiveButton(StringResources.getString(R.string.btn_confirm), errorAlertListener)
                        .setCancelable(false)
                        .show();
            }
        }
    }
}
