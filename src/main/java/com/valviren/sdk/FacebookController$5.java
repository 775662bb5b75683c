package com.valviren.sdk;

/**
 * Runs the invite step after login only if the login succeeded; otherwise reports false.
 */
final class FacebookController$5 implements ResultCallback {
    final Runnable val$inviteRunnable;
    final ResultCallback val$callback;

    FacebookController$5(Runnable runnable, ResultCallback resultCallback) {
        this.val$inviteRunnable = runnable;
        this.val$callback = resultCallback;
    }

    @Override
    public void onFinished(Object... responseList) {
        Boolean isSuccess = (Boolean) responseList[0];
        if (isSuccess.booleanValue()) {
            this.val$inviteRunnable.run();
        } else if (this.val$callback != null) {
            this.val$callback.onFinished(Boolean.valueOf(false));
        }
    }
}
