/*
 * Handles a successful Google games connection. It reads the current player from
 * GoogleGameController.apiClient and starts a GoogleGameLoginTask, whose GoogleGameTokenCallback
 * gets the player id, name and icon URL. It then saves the Google id, the name and, when
 * available, the account name on TouchSdk.deviceUser. If no player is returned, the controller's
 * user is set to null.
 */
package com.valviren.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;

/**
 * Google connection callbacks. Gets summary information on the signed-in player if Google Play Games signin is successful.
 */
final class GoogleConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {

    /**
     * The activity is used only to check the accounts permission.
     */
    final Activity activity;

    GoogleConnectionCallbacks(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnected(final Bundle connectionHint) {
        Log.v("Google Game Login Connected");
        final Player currentPlayer = Games.Players.getCurrentPlayer(GoogleGameController.apiClient);

        if (currentPlayer != null) {
            final String playerId = currentPlayer.getPlayerId(); // I extract the player id information
            final String displayName = currentPlayer.getDisplayName(); // Here, extract the player name
            final String iconImageUrl = currentPlayer.getIconImageUrl(); // Here, extract the icon image information

            GoogleGameLoginTask loginTask = new GoogleGameLoginTask(new GoogleGameTokenCallback(this, playerId, displayName, iconImageUrl));

            String accountName = "";

            // Without GET_ACCOUNTS the account name stays empty, and the stored Google email is
            // left unchanged below.
            if(activity.checkSelfPermission(Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED)
                accountName = Games.getCurrentAccountName(GoogleGameController.apiClient);

            Log.v( "Google Play playerID: " + playerId );
            Log.v( "Google Play AccountName: " + accountName );

            // From Honeycomb on, the task is put on the thread pool executor so it does not queue
            // behind other AsyncTasks on the default serial executor.
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                loginTask.execute();
            // An empty account name never overwrites a saved email.
            if(!accountName.equals("")) TouchSdk.deviceUser.setGoogleEmail(accountName);
            TouchSdk.deviceUser.setGoogleName(displayName);
            TouchSdk.deviceUser.setGoogleId(playerId);
            // This save stores all three updates made just above.
            TouchSdk.deviceUser.save();
        } else {
            GoogleGameController.setUser(null);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.v("Google Game Login Suspended");
    }
}
