/*
 * Lists the user's purchases of one item type, fixed at construction, from the billing service on
 * a background thread and delivers them on the main thread. Each purchase data string becomes a
 * JSONObject; an error response or any exception yields null instead.
 */
package com.valviren.sdk;

import android.os.AsyncTask;
import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONObject;

class GetPurchasedItemsTask extends AsyncTask<Object, Void, ArrayList>
{
	final String itemType;
	ResultCallback callback;
	
	public GetPurchasedItemsTask(ResultCallback callback, String type)
	{
		itemType = type;
		this.callback = callback;
	}
	
	protected ArrayList queryPurchasedItems(Object... param)
	{
		try
		{
			// A null continuation token asks the service for the first page of purchases.
			Bundle ownedItems = GoogleBillingController.billingService.getPurchases(3, TouchSdk.packageName, itemType, null);
			
			// Return Code Check
			int response = ownedItems.getInt("RESPONSE_CODE");
			
			if(response == 0)
			{
				ArrayList ownedItemList = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
				ArrayList purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE");
				String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
				
				ArrayList sortedItems = new ArrayList();
				
				// The result holds one JSONObject per purchase data entry, in the order the
				// service returned them, and a malformed entry makes the whole result null.
				for (int i = 0; i < purchaseDataList.size(); ++i)
				{
					Log.v("purchaseDataList: "+(String)purchaseDataList.get(i));
					JSONObject itemDict = new JSONObject((String)purchaseDataList.get(i));
					sortedItems.add(itemDict);
				}
				return sortedItems;
			}
		}
		catch(Exception exp)
		{
			return null;
		}
		
		return null;
	}
	
	protected void deliverResult(ArrayList result)
	{
		callback.onFinished(result);
	}
	
	protected ArrayList doInBackground(Object... param) {
		return queryPurchasedItems(param);
	}
	
	protected void onPostExecute(ArrayList result)
	{
		deliverResult(result);
	}
}
