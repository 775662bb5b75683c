/*
 * Adapts the untyped onFinished call by casting its first argument to the Boolean bind result.
 */
package com.valviren.sdk;

public abstract class BindNetworkUserCallback implements ResultCallback{
	@Override
	public void onFinished(Object... args) {
		onBindNetworkUser((Boolean) args[0]);
	}

	public abstract void onBindNetworkUser(Boolean isSuccess);
}
