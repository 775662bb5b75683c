/*
 * Counts down the contribution screen: every tick subtracts one from the activity's dayTimeLeft,
 * however long the tick interval is, then redraws it; when the timer finishes, the activity
 * reloads its info.
 */
package com.valviren.sdk;

import android.os.CountDownTimer;

class ContributionCountdownTimer extends CountDownTimer
{
    final OfferWallContributionActivity activity;

    ContributionCountdownTimer(OfferWallContributionActivity offerWallContributionActivity, long millisInFuture, long countDownInterval)
    {
        super(millisInFuture, countDownInterval);
        activity = offerWallContributionActivity;
    }

    public void onFinish()
    {
        activity.loadInfo();
    }

    public void onTick(long millisUntilFinished)
    {
        activity.dayTimeLeft = activity.dayTimeLeft - 1;
        activity.updateTimeLeft();
    }
}
