/*
 * Counts down a download offer: each tick takes one from the offer's stored time left, whatever
 * the tick interval, and redraws it; when the timer ends, the activity requests the offer again.
 */
package com.valviren.sdk;

import android.os.CountDownTimer;

class DownloadOfferCountdownTimer extends CountDownTimer {
    final OfferWallDownloadOfferActivity activity;

    DownloadOfferCountdownTimer(OfferWallDownloadOfferActivity offerWallDownloadOfferActivity, long millisInFuture, long countDownInterval)
    {
        super(millisInFuture, countDownInterval);
        activity = offerWallDownloadOfferActivity;
    }

    public void onFinish()
    {
        activity.requestOffer();
    }

    public void onTick(long millisUntilFinished)
    {
        activity.offer.setTimeLeft(activity.offer.getTimeLeft() - 1);
        activity.updateTimeLeft();
    }
}
