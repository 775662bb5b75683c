package com.valviren.sdk;

import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Handles when the connection fails for Google Games Signin. We will attempt to resolve the error so the player can log into Google Play Games.
 */
final class GoogleConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.v("Google Game Login Failed");
        // Only one resolution runs at a time. Both flags are set before launching, so later
        // failures are only logged. The stored result is read by the resolve activity.
        if (!GoogleGameController.resolving && GoogleGameController.shouldResolve) {
            GoogleGameController.shouldResolve = false;
            GoogleGameController.resolving = true;
            GoogleGameController.connectionResult = connectionResult;
            Intent intent = new Intent(GoogleGameController.activity, GoogleGameResolveErrorActivity.class);
            GoogleGameController.activity.startActivity(intent);
        }
    }
}
