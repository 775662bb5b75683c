/*
 * Adapts the untyped onFinished call by casting its first argument to the list of item details.
 */
package com.valviren.sdk;

import java.util.ArrayList;

public abstract class GetItemsDetailCallback implements ResultCallback{
	@Override
	public void onFinished(Object... args) {
		onGetItemsDetail((ArrayList)args[0]);
	}

	public abstract void onGetItemsDetail(ArrayList itemsDetail);
}
