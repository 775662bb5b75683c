/*
 * Adapts the untyped onFinished call by casting its first argument to the Boolean consume result.
 */
package com.valviren.sdk;

public abstract class ConsumePurchaseCallback implements ResultCallback{
	@Override
	public void onFinished(Object... args) {
		onConsumePurchase((Boolean)args[0]);
	}

	public abstract void onConsumePurchase(Boolean isSuccess);
}
