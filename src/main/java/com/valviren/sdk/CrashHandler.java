package com.valviren.sdk;

/**
 * Reports an uncaught exception to the server, then hands it to the handler that was the default
 * before this one.
 */
final class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Read at construction, so it holds the default that was in place before this instance was
     * installed.
     */
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        try {
            TouchSdk.reportCrash(thread.getName(), e.getClass().getName(), android.util.Log.getStackTraceString(e));
        } finally {
            // With no earlier handler, the exception ends here.
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        }
    }
}
