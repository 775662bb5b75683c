// Stand-in for Google Play services' resolution screen (the user signs in): ends RESULT_OK.
package com.google.android.gms.common;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

public class ResolutionActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user resolved the failure, so the next connection succeeds.
        GoogleApiClient.failure = null;
        setResult(RESULT_OK);
        finish();
    }
}
