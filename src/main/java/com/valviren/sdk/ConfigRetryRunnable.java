package com.valviren.sdk;

/**
 * Retries the config fetch.
 */
final class ConfigRetryRunnable implements Runnable {
    @Override
    public void run() {
        // Holds no state, so one instance can be posted again and again.
        TouchSdk.fetchConfig();
    }
}
