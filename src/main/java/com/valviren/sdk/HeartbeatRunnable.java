/*
 * Runs one heartbeat beat each time the heartbeat Handler runs it.
 */
package com.valviren.sdk;

final class HeartbeatRunnable implements Runnable {
    @Override
    public void run() {
        Heartbeat.beat();
    }
}
