package com.valviren.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Error dialogs for Google API connection failures.
 */
public class GoogleErrorDialogs {
    /**
     * Creates a dialog showing the passed in message.
     * @param activity The dialog context.
     * @param message The text to display in the dialog.
     * @return The generated dialog.
     */
    public static Dialog createMessageDialog(Activity activity, String message) {
        // A neutral button with a null listener simply dismisses the dialog.
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNeutralButton(R.string.btn_confirm, null)
                .create();
    }

    /**
     * Shows the error dialog for an error returned from a google connection attempt.
     * @param activity The dialog context.
     * @param requestCode The request code of the connect attempt.
     * @param resultCode Code returned from connect attempt specifying the error.
     * @param resId Id of the string resource to use as fall-back if an unknown error occurred.
     */
    public static void showActivityResultError(Activity activity, int requestCode, int resultCode, int resId) {
        // Without an activity there is nothing to attach a dialog to, so this only logs.
        if (activity == null) {
            Log.v("*** No Activity. Can't show failure dialog!");
            return;
        }

        Log.v("showActivityResultError");

        // Error handling based on error code
        switch (resultCode) {
            // These three codes get a fixed message. Any other result code falls through to the
            // Play Services dialog below.
            case 10002:
                createMessageDialog(activity, StringResources.getString(R.string.google_game_sign_in_failed)).show();
                break;
            case 10003:
                createMessageDialog(activity, StringResources.getString(R.string.google_game_license_failed)).show();
                break;
            case 10004:
                createMessageDialog(activity, StringResources.getString(R.string.google_game_app_misconfigured)).show();
                break;
            default:
                // The dialog reflects the device's current Play Services status, not resultCode.
                int statusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
                Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(statusCode, activity, requestCode, null);
                // If no dialog was generated, create a fallback.
                if (errorDialog == null) {
                    Log.v("No standard error dialog available. Making fallback dialog.");
                    errorDialog = createMessageDialog(activity, StringResources.getString(resId));
                }
                errorDialog.show();
                break;
        }
    }

    /**
     * Starts the resolution of a failed connection if one is available.
     * @param activity The activity that starts the resolution and gets its result.
     * @param client The Google API client failing to connect. Not used.
     * @param connectionResult The results of the attempting to connect.
     * @param requestCode Code to send along with the resolve error request.
     * @param applicationId Not used.
     * @return A boolean indicating whether or not the resolution was started.
     */
    public static boolean startResolution(Activity activity, GoogleApiClient client, ConnectionResult connectionResult, int requestCode, String applicationId) {
        // Returns true only when the resolution intent was sent. It returns false both when
        // sending fails and when no resolution exists, even if an error dialog was shown.
        boolean success = false;
        // Check to see if the error can be resolved by intent and not error code.
        if (connectionResult.hasResolution()) {
            try {
                Log.v("has resolution");
                // The outcome arrives in onActivityResult of the activity passed in, with
                // requestCode.
                connectionResult.startResolutionForResult(activity, requestCode);
                success = true;
            } catch (IntentSender.SendIntentException e) {
                // The intent was canceled before it was sent.
                Log.v("has resolution catch");
            }
        } else { // No resolution is available; the error dialog is shown on the game's activity, which stays.
            Log.v("no resolution");
            // requestCode is passed so the dialog's outcome can be matched in onActivityResult.
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(connectionResult.getErrorCode(), GoogleGameController.activity, requestCode);
            if (dialog != null) {
                dialog.show();
            }
        }
        return success;
    }
}
