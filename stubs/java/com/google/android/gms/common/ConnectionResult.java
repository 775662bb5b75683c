// Stand-in for Google Play services' ConnectionResult (outcome of a failed GoogleApiClient connection).
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SIGN_IN_REQUIRED = 4;

    private final int errorCode;
    private final boolean resolvable;

    /** A failure with its error code; resolvable when the user can mend it (e.g. by signing in). */
    public ConnectionResult(int errorCode, boolean resolvable) {
        this.errorCode = errorCode;
        this.resolvable = resolvable;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean hasResolution() {
        return resolvable;
    }

    /** Opens the resolution screen (ResolutionActivity) for a result to the activity. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        // Throws when unresolvable, where Play services returns without doing anything.
        if (!resolvable)
            throw new IntentSender.SendIntentException("no resolution");
        activity.startActivityForResult(new Intent(activity, ResolutionActivity.class), requestCode);
    }
}
