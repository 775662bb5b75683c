package com.valviren.sdk;

/**
 * Runs the invite step after login, whether or not the login succeeded.
 */
final class FacebookController$5 implements ResultCallback {
    final Runnable val$inviteRunnable;

    FacebookController$5(Runnable runnable) {
        this.val$inviteRunnable = runnable;
    }

    @Override
    public void onFinished(Object... responseList) {
        // The success flag is read but does not affect the flow.
        Boolean isSuccess = (Boolean) responseList[0];
        this.val$inviteRunnable.run();
    }
}
