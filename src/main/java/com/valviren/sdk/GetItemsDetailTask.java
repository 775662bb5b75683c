/*
 * Fetches product details for a list of item ids from the billing service on a background thread
 * and hands them to the callback on the main thread. queryItemDetails asks for "inapp" details and
 * parses each JSON entry into a GoogleBillingItem; any failure yields null instead.
 */
package com.valviren.sdk;

import android.os.AsyncTask;
import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONObject;

class GetItemsDetailTask extends AsyncTask<Object, Void, ArrayList>
{
	ResultCallback callback;
	
	public GetItemsDetailTask(ResultCallback callback)
	{
		this.callback = callback;
	}
	
	protected ArrayList queryItemDetails(Object... param)
	{
		// Precondition: the id list is the first task argument, as
		// GoogleBillingController.getItemsDetail passes it to execute.
		ArrayList itemIds = (ArrayList)param[0];
		
		Bundle skuQueryBundle = new Bundle();
		skuQueryBundle.putStringArrayList("ITEM_ID_LIST", itemIds);
		
		try
		{
			Bundle skuDetails = GoogleBillingController.billingService.getSkuDetails(3, TouchSdk.packageName, "inapp", skuQueryBundle);
			
			// Return Code Check
			int responseCode = skuDetails.getInt("RESPONSE_CODE");
			
			// A non-zero response code falls through to the final return, so the caller gets the
			// same null as when an exception is thrown.
			if(responseCode == 0)
			{
				ArrayList itemDetails = skuDetails.getStringArrayList("DETAILS_LIST");
				ArrayList items = new ArrayList();
				
				for(String details : (ArrayList<String>)itemDetails)
				{
					// getString throws if any key is missing, so one incomplete entry turns the
					// whole result into null.
					JSONObject item = new JSONObject(details);
					
					String itemId = item.getString("productId");
					String type = item.getString("type");
					String price = item.getString("price");
					String price_amount_micros = item.getString("price_amount_micros");
					String price_currency_code = item.getString("price_currency_code");
					String title = item.getString("title");
					String description = item.getString("description");
					
					GoogleBillingItem i = new GoogleBillingItem(itemId, type, price, price_amount_micros, price_currency_code, title, description);
					
					items.add(i);
				}
				return items;
			}
		}
		catch (Exception e)
		{
			return null;
		}
		
		return null;
	}
	
	protected void deliverResult(ArrayList result)
	{
		Log.v("getItemsDetail callback");
		
		callback.onFinished(result);
	}
	
	protected ArrayList doInBackground(Object... param)
	{
		return queryItemDetails(param);
	}
	
	protected void onPostExecute(ArrayList result)
	{
		deliverResult(result);
	}
}
