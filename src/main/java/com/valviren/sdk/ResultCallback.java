package com.valviren.sdk;

/**
 * A callback interface for being notified of progress for asynchronous operations.
 *
 * @see ConsumeTask
 **/
public interface ResultCallback {
    /**
     * A result has been supplied to the callback.
     *
     * @param o Responses given by the callback.
     */
    void onFinished(Object... o);
}
