/*
 * Adapts the results array to onShare, reading results[0] as the success Boolean.
 */
package com.valviren.sdk;

public abstract class ShareCallback implements ResultCallback {

    public abstract void onShare(boolean isSuccess);

    @Override
    public void onFinished(Object... results) {
        onShare((Boolean) results[0]);
    }

}
