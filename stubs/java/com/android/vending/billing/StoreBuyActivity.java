// Stand-in for the Play Store's purchase screen: ends unpaid (RESULT_CANCELED) unless a test paid.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class StoreBuyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent purchase = FakeStore.current.buy(getIntent());
        if (purchase != null)
            setResult(RESULT_OK, purchase);
        else
            setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1)); // user canceled
        finish();
    }
}
