/*
 * Adapts the untyped onFinished call by casting its two arguments to the Boolean result and the
 * fetched TouchUser.
 */
package com.valviren.sdk;

public abstract class FetchUserByGoogleGameUserCallback implements ResultCallback {
	@Override
	public void onFinished(Object... args) {
		onFetchUserByGoogleGameUser((Boolean)args[0], (TouchUser)args[1]);
	}

	public abstract void onFetchUserByGoogleGameUser(Boolean result, TouchUser touchUser);
}
