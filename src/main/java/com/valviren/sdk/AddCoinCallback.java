/*
 * Adapts the untyped onFinished call by unboxing its first argument as the current coin count.
 */
package com.valviren.sdk;

public abstract class AddCoinCallback implements ResultCallback{
	@Override
	public void onFinished(Object... args) {
		onAddCoin((Integer) args[0]);
	}

	public abstract void onAddCoin(int currentCoin);
}
