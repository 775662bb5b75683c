/*
 * An APICallback that keeps the GCMReceiver it was built with and does nothing when the request
 * finishes.
 */
package com.valviren.sdk;

class NotificationLogCallback extends APICallback {
    final GCMReceiver receiver;

    NotificationLogCallback(GCMReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onFinished(Object... responseList) {
    }
}
