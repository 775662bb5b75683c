/*
 * Hosts the Google Play purchase screen. It launches the buy PendingIntent from its extras for a
 * result. On return, it posts the purchase payload and signature to the server's purchase_complete
 * endpoint, and PurchaseCompleteCallback then reports the outcome and finishes this activity.
 * Failure paths instead call GoogleBillingController.purchaseCallback with false and two nulls,
 * then finish. If the SDK is not initialized, the activity closes without reporting anything.
 */
package com.valviren.sdk;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleBillingPurchaseActivity extends TouchSdkBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!TouchSdk.isInit) {
            finish();
            return;
        }
        Log.v("GoogleBillingPurchaseActivity");
        PendingIntent pendingIntent = getIntent().getParcelableExtra("pendingIntent");
        if (pendingIntent != null) {
            try {
                // Request code 1001 links the result to onActivityResult. Returning here keeps the
                // activity open while the purchase flow runs.
                startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), 0, 0, 0);
                return;
            } catch (IntentSender.SendIntentException e) {
                Log.v("startIntentSenderForResult error");
                e.printStackTrace();
                GoogleBillingController.purchaseCallback.onFinished(false, null, null);
                finish();
                return;
            }
        }
        // With no pendingIntent extra, the purchase fails immediately.
        GoogleBillingController.purchaseCallback.onFinished(false, null, null);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v("GoogleBillingActivity onActivityResult: " + resultCode);
        if (requestCode == 1001) {
            if (data != null) {
                // Defaults to 0 when the extra is absent. It is only logged; the decision below
                // uses resultCode.
                int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
                Log.v("responseCode: " + responseCode);
                Log.v("purchaseData: " + purchaseData);
                Log.v("dataSignature: " + dataSignature);
                // -1 is Activity.RESULT_OK. A cancel or any other code is reported as failure.
                if (resultCode == -1) {
                    try {
                        new ApiClient().post("purchase_complete", new JSONObject().put("billing_payload", purchaseData).put("billing_signature", dataSignature), new PurchaseCompleteCallback(this));
                        // The activity is not finished here; PurchaseCompleteCallback finishes it
                        // after the server replies.
                        return;
                    } catch (JSONException e) {
                        GoogleBillingController.purchaseCallback.onFinished(false, null, null);
                        finish();
                        return;
                    }
                }
                GoogleBillingController.purchaseCallback.onFinished(false, null, null);
                finish();
                return;
            }
            // A null result Intent also counts as failure. Results for other request codes are
            // ignored.
            GoogleBillingController.purchaseCallback.onFinished(false, null, null);
            finish();
        }
    }
}
