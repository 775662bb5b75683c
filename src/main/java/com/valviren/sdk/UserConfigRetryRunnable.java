package com.valviren.sdk;

/**
 * Retries the user config fetch.
 */
final class UserConfigRetryRunnable implements Runnable {
    @Override
    public void run() {
        // Takes nothing, so the fetch runs on whatever TouchSdk state holds when it runs.
        TouchSdk.fetchUserConfig();
    }
}
