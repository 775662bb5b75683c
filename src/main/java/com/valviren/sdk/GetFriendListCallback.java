/*
 * Adapts the untyped onFinished call by casting its first argument to the friend list.
 */
package com.valviren.sdk;

import java.util.ArrayList;

public abstract class GetFriendListCallback implements ResultCallback {
	@Override
	public void onFinished(Object... args) {
		onGetFriendList((ArrayList)args[0]);
	}

	public abstract void onGetFriendList(ArrayList friendList);
}
