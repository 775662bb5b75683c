package com.valviren.sdk;

/**
 * Ignores the notification log response.
 */
class GCMReceiver$1 extends APICallback {
    final GCMReceiver outer;

    GCMReceiver$1(GCMReceiver gCMReceiver) {
        this.outer = gCMReceiver;
    }

    @Override
    public void onFinished(Object... responseList) {
    }
}
