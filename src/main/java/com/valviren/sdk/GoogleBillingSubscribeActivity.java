/*
 * Runs a Google Play subscription purchase and reports its outcome through
 * GoogleBillingController.subscribeCallback. onCreate launches the PendingIntent passed in the
 * starting intent with request code 1001. onActivityResult then sends the returned purchase data
 * and signature to the purchase_complete API. On a positive reply it queries subscription status
 * for the returned product id. Only when that product comes back active does the callback receive
 * true, and a transaction and an item are then sent to GoogleAnalyticsController; failure branches
 * after the initialisation check call the callback with false and nulls and then finish().
 */
package com.valviren.sdk;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class GoogleBillingSubscribeActivity                                 extends TouchSdkBaseActivity
{    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) 
    {
        Log.v("GoogleBillingSubscribeActivity onActivityResult: " + resultCode);
        
        // Matches the request code passed to startIntentSenderForResult in onCreate; results for
        // any other code are ignored here and the activity is not finished by this method.
        if(requestCode == 1001)
        {
            if(returnIntent != null)
            {
                // A missing RESPONSE_CODE reads as 0 and missing string extras read as null; the
                // outcome below is decided by resultCode, not by responseCode.
                int responseCode = returnIntent.getIntExtra("RESPONSE_CODE", 0);
                String purchaseData = returnIntent.getStringExtra("INAPP_PURCHASE_DATA");
                String dataSignature = returnIntent.getStringExtra("INAPP_DATA_SIGNATURE");
                
                Log.v("responseCode: " + responseCode);
                Log.v("purchaseData: " + purchaseData);
                Log.v("dataSignature: " + dataSignature);

                // A cancelled or failed flow reports failure without contacting the server.
                if(resultCode == Activity.RESULT_OK)
                {
                    try
                    {
                        // The request body pairs the raw purchase JSON with its signature; a
                        // JSONException while building it is handled by the outer catch, which
                        // reports failure.
                        JSONObject json = new JSONObject();
                        
                        json.put("billing_payload", purchaseData);
                        json.put("billing_signature", dataSignature);
                        
                        // The reply arrives asynchronously in onFinished, so the activity stays
                        // open until this callback chain finishes it; result[0] is cast to the
                        // parsed response object.
                        new ApiClient().post("purchase_complete", json, new APICallback()
                        {
                            @Override
                            public void onFinished(Object... result)
                            {
                                JSONObject json = (JSONObject) result[0];

                                try
                                {
                                    // A missing result, resultCode or data key throws
                                    // JSONException and takes the failure catch, even when result
                                    // would have been false.
                                    boolean apiResult = json.getBoolean("result");
                                    json.getString("resultCode");
                                    JSONObject data = json.getJSONObject("data");

                                    if(apiResult)
                                    {
                                        // getDouble and getString throw on a missing field, so a
                                        // reply without price, name, order_id or product_id is
                                        // treated as a failure.
                                        final Double price = data.getDouble("price");
                                        final String name = data.getString("name");
                                        final String orderId = data.getString("order_id");
                                        final String productId = data.getString("product_id");

                                        // Success is reported only when getSubscriptionItemsStatus
                                        // also returns this product as active, not on the server
                                        // reply alone.
                                        GoogleBillingController.getSubscriptionItemsStatus(GoogleBillingSubscribeActivity.this, new SingleItemList(this, productId), new GetSubscriptionItemsStatusCallback()
                                        {
                                            @Override
                                            public void onGetSubscriptionItemsStatus(ArrayList status)
                                            {
                                                if(status != null)
                                                {
                                                    // Linear search for the entry whose product id
                                                    // equals the one from the server; the first match
                                                    // decides the outcome and returns.
                                                    for(int i = 0; i < status.size(); i++)
                                                    {
                                                        if(((GoogleBillingSubscriptionItemStatus) status.get(i)).getProductId().equals(productId))
                                                        {
                                                            if(((GoogleBillingSubscriptionItemStatus) status.get(i)).isActive() == true)
                                                            {
                                                                // Seconds remaining until expiry, passed to the
                                                                // callback as its second argument.
                                                                int sta = ((GoogleBillingSubscriptionItemStatus) status.get(i)).getSecondsToExpiration();

                                                                // Incremented before the callback runs, so the count
                                                                // is already updated when it does.
                                                                TouchSdk.userPurchaseCount++;

                                                                // Success call with true, seconds to expiration,
                                                                // order id and product id, in that order; analytics
                                                                // is sent afterwards.
                                                                GoogleBillingController.subscribeCallback.onFinished(true, sta, orderId, productId);
                                                                
                                                                // The transaction carries the order id, the fixed
                                                                // source label google_billing and the server price;
                                                                // sendItem then adds name and product id under the
                                                                // same order id.
                                                                GoogleAnalyticsController.sendTransaction                                               
                                                                (
                                                                    GoogleBillingSubscribeActivity.this,
                                                                    orderId,
                                                                    "google_billing",
                                                                    price
                                                                );
                                                                
                                                                GoogleAnalyticsController.sendItem
                                                                (
                                                                    GoogleBillingSubscribeActivity.this,
                                                                    orderId,
                                                                    name,
                                                                    productId,
                                                                    price
                                                                );
                                                                
                                                            }
                                                            else
                                                            {
                                                                GoogleBillingController.subscribeCallback.onFinished(false, null, null, null);
                                                            }
                                                            
                                                            // finish() followed by return keeps the failure call
                                                            // after the loop from running a second time once a
                                                            // product has matched.
                                                            finish();
                                                            
                                                            return;
                                                        }
                                                    }

                                                    // Reached when no entry matches productId, which
                                                    // includes an empty list.
                                                    GoogleBillingController.subscribeCallback.onFinished(false, null, null, null);

                                                    finish();
                                                }
                                                else
                                                {
                                                    // A null status list counts as failure.
                                                    GoogleBillingController.subscribeCallback.onFinished(false, null, null, null);

                                                    finish();
                                                }
                                            }
                                        });                                        
                                    }
                                    else
                                    {
                                        // The server answered with result false.
                                        GoogleBillingController.subscribeCallback.onFinished(false, null, null, null);
                                        
                                        finish();
                                    }
                                }
                                catch(JSONException e)
                                {
                                    GoogleBillingController.subscribeCallback.onFinished(false, null, null, null);
                                    
                                    finish();
                                }
                            }
                        });
                    }
                    catch(JSONException e)
                    {
                        // Covers only building the request body; parse errors in the reply are
                        // caught inside onFinished.
                        GoogleBillingController.subscribeCallback.onFinished(false, null, null, null);
                        
                        finish();
                    }
                }
                else
                {
                    // Any result code other than RESULT_OK, such as a user cancel, reports
                    // failure.
                    GoogleBillingController.subscribeCallback.onFinished(false, null, null, null);
                    
                    finish();
                }
            }
            else
            {
                // Without a return intent there is no purchase data to verify.
                GoogleBillingController.subscribeCallback.onFinished(false, null, null, null);
                
                finish();
            }
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // Without SDK initialisation the activity closes at once and subscribeCallback is not
        // called.
        if(!TouchSdk.isInit)
        {
            finish();
            
            return;
        }
        
        Log.v("GoogleBillingSubscribeActivity");
        
        // A null extra means the purchase flow cannot be started and failure is reported below.
        PendingIntent pendingIntent = getIntent().getParcelableExtra("pendingIntent");

        if(pendingIntent != null)
        {
            try
            {
                // Request code 1001 must match the check in onActivityResult; the empty Intent and
                // zero flag arguments add no fill-in data or flags.
                startIntentSenderForResult
                (
                    pendingIntent.getIntentSender(), 
                    1001,
                    new Intent(),
                    0,
                    0,
                    0
                );
            }
            catch(IntentSender.SendIntentException e)
            {
                Log.v("startIntentSenderForResult error");
                
                e.printStackTrace();
                
                // A sender that cannot be started is reported as a failure immediately.
                GoogleBillingController.subscribeCallback.onFinished(false, null, null, null);
                
                finish();
            }
        }
        else
        {
            GoogleBillingController.subscribeCallback.onFinished(false, null, null, null);
                
            finish();
        }
    }
}
