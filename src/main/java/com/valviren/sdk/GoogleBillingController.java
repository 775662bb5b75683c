/*
 * Static entry point the SDK uses to query, buy, consume and subscribe to items through the Play
 * in-app billing service. connected and billingService are shared static state: initialize starts
 * the bind, GoogleBillingServiceConnection fills billingService once it completes, and the methods
 * that call the service check both first, otherwise reporting failure to their callback at once.
 * Queries run as AsyncTasks, while disconnect clears the state and stops automatic rebinding.
 */
package com.valviren.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.json.JSONObject;

public class GoogleBillingController
{
	private static boolean connected = false;
	private static ServiceConnection serviceConnection;
	static boolean reconnectEnabled = true;
	static IInAppBillingService billingService;
	static PurchaseCallback purchaseCallback;
	static SubscribeCallback subscribeCallback;
	
	public static void initialize(final Activity activity)
	{
		// connected turns true before the bind completes, so billing stays unavailable until
		// onServiceConnected sets billingService; repeat calls while connected do nothing.
		if(!connected)
		{
			GoogleBillingController.connected = true;
			reconnectEnabled = true;
			connect();
		}
	}
	
	@TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
	public static void consumePurchase(final Activity activity, final String purchasedItemId, final ConsumePurchaseCallback callback)
	{
		Log.v("GoogleBillingController: consumePurchase");

		if(isBillingAvailable())
		{
			// Consuming first lists owned "inapp" purchases; ConsumeOwnedPurchaseCallback gets
			// that list with the item id and the caller's callback.
			getPurchasedItems(activity, "inapp", new ConsumeOwnedPurchaseCallback(purchasedItemId, callback));
		}
		else
		{
			callback.onFinished(false);
		}
	}
	
	@TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
	public static void getPurchasedItems(final Activity activity, String itemType, final GetPurchasedItemsCallback callback)
	{
		Log.v("GoogleBillingController: getPurchasedItems");
		// Any other type, or an unbound service, reports a null list right away on the caller's
		// thread.
		if(itemType.equals("inapp") || itemType.equals("subs"))
		{
			if(isBillingAvailable())
			{
				GetPurchasedItemsTask task = new GetPurchasedItemsTask(callback, itemType);
				
				// From Honeycomb on, execute runs tasks one at a time, so the thread pool executor
				// lets this query run alongside other tasks.
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
				{
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				else
				{
					task.execute();
				}
			}
			else
			{
				callback.onFinished((ArrayList)null);
			}
		}
		else
		{
			callback.onFinished((ArrayList)null);
		}
	}
	
	public static void purchase(final Activity activity, final String sku, final String developerPayload, final PurchaseCallback callback)
	{
		Log.v("GoogleBillingController: purchase");
		if(isBillingAvailable())
		{
			purchaseCallback = callback;
			Log.v("PURHCASE PRODUCTID: '"+sku+"'");
			
			// The purchase runs a consume pass for the same sku first, and StartPurchaseCallback
			// carries on from its result.
			consumePurchase(activity, sku, new StartPurchaseCallback(sku, developerPayload, activity, callback));
		}
		else
		{
			callback.onFinished(false, null, null);
		}
	}
	
	public static void subscribe(final Activity activity, final String sku, final String developerPayload, final SubscribeCallback callback)
	{
		Log.v("GoogleBillingController: subscribe");
		if(isBillingAvailable())
		{
			subscribeCallback = callback;
			
			
			try
			{
				Log.v("SUBSCRIBE PRODUCTID: '"+sku+"'");
				// The service's PendingIntent is launched from GoogleBillingSubscribeActivity, not
				// from this activity.
				Bundle billingIntent = billingService.getBuyIntent(3, TouchSdk.packageName, sku, "subs", developerPayload);
		 		PendingIntent pendingIntent = (PendingIntent)billingIntent.getParcelable("BUY_INTENT");
		 		if(pendingIntent != null)
		 		{
					Intent subscribeActivityIntent = new Intent(activity, GoogleBillingSubscribeActivity.class);
					subscribeActivityIntent.putExtra("pendingIntent", pendingIntent);
					activity.startActivity(subscribeActivityIntent);
		 		}
		 		else
		 		{
		 			Log.v("BUY_INTENT is null");
		 			callback.onFinished(false, null, null, null);
		 		}
			}
			catch(Exception exp)
			{
				Log.v("subscribe Expcetion");
				exp.printStackTrace();
				callback.onFinished(false, null, null, null);
			}
		}
		else
		{
			callback.onFinished(false, null, null, null);
		}
	}
	
	@TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
	public static void getItemsDetail(Activity activity, ArrayList itemIds, final GetItemsDetailCallback callback)
	{
		Log.v("GoogleBillingController: getItemsDetail");

		if(isBillingAvailable())
		{
			for(int i = 0; i < itemIds.size(); i++)
			{
				Log.v((String)itemIds.get(i));
			}
			
			GetItemsDetailTask task = new GetItemsDetailTask(callback);
			
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			{
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, itemIds);
			}
			else
			{
				task.execute(itemIds);
			}
		}
		else
		{
			Log.v("Billing NA");
			callback.onFinished((ArrayList)null);
		}
	}
	
	public static void getSubscriptionItemsStatus(final Activity activity, final ArrayList itemIds, final GetSubscriptionItemsStatusCallback callback)
	{
		final ArrayList subscriptionItemsStatus = new ArrayList();
		
		try
		{
			// まずダミーデータを入れる
			for (int i = 0; i < itemIds.size(); i++)
			{
				// Each id starts as not subscribed, so the catch below still returns one entry per
				// requested id.
				subscriptionItemsStatus.add(new GoogleBillingSubscriptionItemStatus((String)itemIds.get(i), false, 0));
			}

			// サーバ側のステータス更新
			JSONObject postParams = new JSONObject();
			// toArray throws if any id is not a String, which lands in the catch.
			postParams.put("product_ids", BrowserLauncher.join(",", (String[])itemIds.toArray(new String[0])));

			ApiClient apiClient = new ApiClient();
			apiClient.post("purchase_subscription_status", postParams, new SubscriptionStatusCallback(subscriptionItemsStatus, callback));
		} catch (Exception exp) {
			callback.onFinished(subscriptionItemsStatus);
		}
	}

	public static void disconnect(final Activity activity)
	{
		// Turning reconnectEnabled off keeps a later onServiceDisconnected from rebinding.
		reconnectEnabled = false;
		connected = false;
		billingService = null;
		
		try
		{
			if(serviceConnection != null)
			{
				TouchSdk.rootActivity.unbindService(serviceConnection);
			}
		}
		catch(IllegalArgumentException exp){}
	}
		
	static void connect()
	{
		Log.v("GoogleBillingController: Connect");
		
		serviceConnection = new GoogleBillingServiceConnection();
		
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Setting the package makes the intent explicit, so only the Play Store's billing service
		// is bound.
		serviceIntent.setPackage("com.android.vending");
		TouchSdk.rootActivity.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	private static boolean isBillingAvailable()
	{
		return connected && billingService != null;
	}
}
