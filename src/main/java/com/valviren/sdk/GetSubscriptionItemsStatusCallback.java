/*
 * Adapts the untyped onFinished call by casting its first argument to the list of subscription
 * item statuses.
 */
package com.valviren.sdk;

import java.util.ArrayList;

public abstract class GetSubscriptionItemsStatusCallback implements ResultCallback {
	@Override
	public void onFinished(Object... args) {
		onGetSubscriptionItemsStatus((ArrayList)args[0]);
	}

	public abstract void onGetSubscriptionItemsStatus(ArrayList itemsStatus);
}
