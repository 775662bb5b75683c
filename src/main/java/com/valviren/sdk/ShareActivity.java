/*
 * Hosts a share run by ShareHelper: it closes at once if the SDK is not initialised, otherwise
 * starts the share, cancels it on back, and passes every activity result to ShareHelper.
 */
package com.valviren.sdk;

import android.content.Intent;
import android.os.Bundle;

public class ShareActivity extends TouchSdkBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!TouchSdk.isInit) {
            finish();
            return;
        }

        ShareHelper.start(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ShareHelper.cancel(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        ShareHelper.onActivityResult(this, requestCode, resultCode, intent);
	}

}
