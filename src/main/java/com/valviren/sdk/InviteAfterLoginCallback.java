package com.valviren.sdk;

/**
 * Runs the invite step after login only if the login succeeded; otherwise reports false.
 */
final class InviteAfterLoginCallback implements ResultCallback {
    final Runnable inviteRunnable;
    final ResultCallback callback;

    InviteAfterLoginCallback(Runnable inviteRunnable, ResultCallback callback) {
        this.inviteRunnable = inviteRunnable;
        this.callback = callback;
    }

    @Override
    public void onFinished(Object... responseList) {
        // responseList[0] must be a non-null Boolean; a null there throws on unboxing.
        Boolean isSuccess = (Boolean) responseList[0];
        if (isSuccess) {
            this.inviteRunnable.run();
        } else if (this.callback != null) {
            this.callback.onFinished(false);
        }
    }
}
