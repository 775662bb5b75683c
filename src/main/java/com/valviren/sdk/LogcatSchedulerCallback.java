/*
 * Reschedules the logcat runnable on LogcatScheduler.handler one second after each API reply, only
 * while LogcatScheduler.enabled is true.
 */
package com.valviren.sdk;

final class LogcatSchedulerCallback         extends APICallback
{
    @Override
    public void onFinished(Object...result)
    {
        if(LogcatScheduler.enabled)
        {
            LogcatScheduler.handler.postDelayed(LogcatScheduler.runnable, 1000);
        }
    }
}
