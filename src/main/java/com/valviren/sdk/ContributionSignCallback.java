/*
 * Handles the server's reply to a daily contribution sign request for the host's activity. It
 * first clears the activity's requesting flag. On success it stores the absolute time of the next
 * allowed sign in default shared preferences, credits the prize through the SDK listener and shows
 * a congratulation dialog. A false result, or any exception while handling the reply, dismisses
 * the progress dialog and shows a connection-error alert wired to the listener given at
 * construction.
 */
package com.valviren.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONObject;

class ContributionSignCallback extends APICallback {
    final ContributionSignClickListener host;
    /**
     * Button listener for the error alerts, supplied by whoever created this callback, so the
     * caller decides what dismissing an error does.
     */
    final DialogInterface.OnClickListener errorAlertClickListener;

    ContributionSignCallback(ContributionSignClickListener host, DialogInterface.OnClickListener alertClickListener) {
        this.host = host;
        errorAlertClickListener = alertClickListener;
    }

    @Override
    public void onFinished(Object... rets) {
        // Cleared before parsing so a later sign or reload can start even when the handling below
        // fails.
        host.activity.requesting = false;

        JSONObject json = (JSONObject) rets[0];

        try {
            boolean result = json.getBoolean("result");
            String resultCode = json.getString("resultCode");
            // The data object is read before the result is checked, so a failure reply without
            // "data" throws and ends in the catch alert rather than the else branch.
            JSONObject data = json.getJSONObject("data");

            if (result) {
                int returnedPrize = data.getInt("prize");
                int sign_contribution = data.getInt("sign_contribution");
                int signAvailableTime = data.getInt("today_end_second");
                // Adds the server's relative offset to the current timestamp so the stored value
                // is absolute, e.g. 3600 added to 1000000 stores 1003600;
                // OfferWallContributionActivity writes the same key the same way from
                // day_time_left.
                int nextSignTime = signAvailableTime + BrowserLauncher.getTimestamp();

                SharedPreferences.Editor sharedPreferencesEditor = PreferenceManager.getDefaultSharedPreferences(TouchSdk.applicationContext).edit();
                sharedPreferencesEditor.putInt("nextSignAvailableTime", nextSignTime);
                sharedPreferencesEditor.commit();

                // The prize is credited before the finishing check, so it is granted even when no
                // dialog can be shown.
                TouchSdk.listener.onAddCurrency(returnedPrize);

                // A dialog must not be attached to a finishing activity; the guard skips only the
                // dialog, not the credit or the dismissal.
                if (!host.activity.isFinishing()) {
                    new AlertDialog.Builder(host.activity)
                            .setMessage(StringResources.getStringWithArgs(
                                    R.string.alert_message_offer_contribution_redeem_success,
                                    new String[]{Integer.toString(returnedPrize), TouchSdk.getUnit(), String.valueOf(sign_contribution)}
                            ))
                            .setTitle(StringResources.getString(R.string.alert_title_congratulations))
                            .setPositiveButton(StringResources.getString(R.string.btn_confirm), new ContributionDialogRunOnUiListener(this))
                            .setCancelable(false)
                            .show();
                }

                host.activity.progressDialog.dismiss();
            } else {
                host.activity.progressDialog.dismiss();

                if (!host.activity.isFinishing()) {
                    new AlertDialog.Builder(host.activity)
                            .setMessage(StringResources.getString(R.string.alert_message_connection_error))
                            .setTitle(StringResources.getString(R.string.alert_title_error))
                            .setPositiveButton(StringResources.getString(R.string.btn_confirm), errorAlertClickListener)
                            .setCancelable(false)
                            .show();
                }
            }

        } catch (Exception e) {
            // Catches every exception, not just JSON errors, so a failure at any step above, even
            // after the prize was credited, ends in this same error alert.
            host.activity.progressDialog.dismiss();
            if (!host.activity.isFinishing()) {
                new AlertDialog.Builder(host.activity)
                        .setMessage(StringResources.getString(R.string.alert_message_connection_error))
                        .setTitle(StringResources.getString(R.string.alert_title_error))
                        .setPositiveButton(StringResources.getString(R.string.btn_confirm), errorAlertClickListener)
                        .setCancelable(false)
                        .show();
            }
        }
    }
}
