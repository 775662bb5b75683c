/*
 * Adapts the untyped onFinished call by casting its first argument to the list of purchased items.
 */
package com.valviren.sdk;

import java.util.ArrayList;

public abstract class GetPurchasedItemsCallback implements ResultCallback{
	@Override
	public void onFinished(Object... args) {
		onGetPurchasedItems((ArrayList)args[0]);
	}

	public abstract void onGetPurchasedItems(ArrayList purchasedItems);
}
