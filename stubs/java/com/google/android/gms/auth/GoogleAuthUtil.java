// Stand-in for Google Play services' GoogleAuthUtil (fetches the signed-in player's token).
package com.google.android.gms.auth;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;

public final class GoogleAuthUtil {
    /** The signed-in local player's token, or null when nobody is signed in. */
    public static String getToken(Context context, String accountName, String scope) {
        // Null when signed out, where Play services throws instead.
        return GoogleApiClient.token;
    }
}
