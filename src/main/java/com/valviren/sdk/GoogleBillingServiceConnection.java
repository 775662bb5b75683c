/*
 * Receives the billing service bind results, storing the binder in
 * GoogleBillingController.billingService, clearing it when the service drops, and rebinding unless
 * disconnect turned reconnecting off.
 */
package com.valviren.sdk;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

final class GoogleBillingServiceConnection implements ServiceConnection
{
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		Log.v("onServiceConnected");
		GoogleBillingController.billingService = IInAppBillingService.Stub.asInterface(service);
	}

	public void onServiceDisconnected(ComponentName name)
	{
		Log.v("onServiceDisconnected");
		GoogleBillingController.billingService = null;
		
		if(GoogleBillingController.reconnectEnabled)
		{
			GoogleBillingController.connect();
		}
	}
}
