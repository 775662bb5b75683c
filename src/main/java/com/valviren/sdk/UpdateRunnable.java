/*
 * Calls LogcatScheduler.update each time it is run.
 */
package com.valviren.sdk;

final class UpdateRunnable implements Runnable {
    @Override
    public void run() {
        LogcatScheduler.update();
    }
}
