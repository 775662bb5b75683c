package com.valviren.sdk;

/**
 * Alert callback whose answer needs no arguments: onFinished runs callback().
 */
public abstract class AlertMessageTouchSdkCallback extends AlertMessageCallback {
    @Override
    public void onFinished(Object... o) {
        callback();
    }

    /**
     * Receives none of the arguments given to onFinished.
     */
    public abstract void callback();
}
