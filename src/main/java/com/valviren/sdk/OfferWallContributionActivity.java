/*
 * Daily contribution screen: shows today's and yesterday's contribution and rank, the prize, a
 * sign button and a countdown to the end of the day. Every onResume calls loadInfo, which posts
 * "contribution_info", copies the reply into the fields and calls updateViews; that binds the
 * texts, attaches the info, leaderboard and sign listeners and starts ContributionCountdownTimer.
 * updateTimeLeft formats dayTimeLeft for display. The fields are package-visible because helper
 * classes read and change them, e.g. ContributionSignCallback clears requesting and dismisses
 * progressDialog.
 */
package com.valviren.sdk;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferWallContributionActivity extends TouchSdkBaseActivity
{
    /**
     * Null until the first loadInfo, which is why closeActivity and onDestroy test it before
     * dismissing.
     */
    ProgressDialog progressDialog = null;
    /**
     * Set by loadInfo and cleared by its callback or by ContributionSignCallback; while true,
     * loadInfo returns without sending a request.
     */
    boolean requesting = false;
    int todayContribution = 0;
    int todayRank = 0;
    int yesterdayContribution = 0;
    int yesterdayRank = 0;
    int prize = 0;
    boolean canRedeem = false;
    /**
     * Raw list of ContributionRankItem entries, replaced as a whole on each successful load.
     */
    ArrayList rankList = new ArrayList();
    /**
     * Seconds left in the server's day; it sets the countdown length and the time-left text.
     */
    int dayTimeLeft = 0;
    private CountDownTimer countDownTimer;

    final void loadInfo() {
        if (requesting) {
            return;
        }

        requesting = true;

        progressDialog = ProgressDialog.show(OfferWallContributionActivity.this, "", StringResources.getString(R.string.dialog_message_loading), true, false);

        ApiClient apiClient = new ApiClient();
        JSONObject param = new JSONObject();
        final ContributionDialogListener alertOnClickListener = new ContributionDialogListener(this);

        apiClient.post("contribution_info", param, new APICallback() {
            @Override
            public void onFinished(Object... rets) {
                // Only the flag is cleared here; the progress dialog is dismissed separately in
                // each branch below.
                requesting = false;

                JSONObject json = (JSONObject) rets[0];
                try {
                    boolean result = json.getBoolean("result");
                    String resultCode = json.getString("resultCode");
                    JSONObject data = json.getJSONObject("data");

                    if (result) {
                        todayContribution = data.getInt("today_contribution");
                        todayRank = data.getInt("today_rank");
                        yesterdayContribution = data.getInt("yesterday_contribution");
                        yesterdayRank = data.getInt("yesterday_rank");
                        prize = data.getInt("prize");
                        // Android's getString coerces a JSON boolean to text, so both true and
                        // "true" enable signing and any other value disables it.
                        canRedeem = data.getString("can_redeem").equals("true");
                        dayTimeLeft = data.getInt("day_time_left");

                        // A fresh list is built so items from an earlier load are not kept
                        // alongside the new ones.
                        rankList = new ArrayList();
                        JSONArray rankListJson = data.getJSONArray("rank_list");

                        for (int i=0; i<rankListJson.length(); i++) {
                            JSONObject rankItemJson = rankListJson.getJSONObject(i);

                            rankList.add(
                                new ContributionRankItem(
                                        rankItemJson.getInt("rank"),
                                        rankItemJson.getString("name"),
                                        rankItemJson.getInt("contribution")
                                )
                            );
                        }

                        // Signing is already done for today, so the next allowed sign time is
                        // recorded, e.g. timestamp 1000000 with 7200 seconds left stores 1007200,
                        // under the same key ContributionSignCallback writes.
                        if (!canRedeem) {
                            PreferenceManager.getDefaultSharedPreferences(TouchSdk.applicationContext)
                                    .edit()
                                    .putInt(
                                            "nextSignAvailableTime",
                                            BrowserLauncher.getTimestamp() + dayTimeLeft
                                    )
                                    .commit();
                        }

                        // Views are filled while the loading dialog still covers the screen, then
                        // it is dismissed.
                        updateViews();

                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                        if (!isFinishing()) {
                            new AlertDialog.Builder(OfferWallContributionActivity.this)
                                    .setMessage(StringResources.getString(R.string.alert_message_connection_error))
                                    .setTitle(StringResources.getString(R.string.alert_title_error))
                                    .setPositiveButton(StringResources.getString(R.string.btn_confirm), alertOnClickListener)
                                    .setCancelable(false)
                                    .show();
                        }
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    if (!isFinishing()) {
                        new AlertDialog.Builder(OfferWallContributionActivity.this)
                                .setMessage(StringResources.getString(R.string.alert_message_connection_error))
                                .setTitle(StringResources.getString(R.string.alert_title_error))
                                .setPositiveButton(StringResources.getString(R.string.btn_confirm), alertOnClickListener)
                                .setCancelable(false)
                                .show();
                    }
                }
            }
        });
    }

    final void updateViews() {
        // A reload would otherwise leave the previous timer running beside the new one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        TextView myInfoToday = (TextView)findViewById(R.id.OfferWallContributionMyInfoToday);
        TextView myInfoYesterday = (TextView)findViewById(R.id.OfferWallContributionMyInfoYesterday);
        TextView signButton = (TextView)findViewById(R.id.OfferWallContributionSignButton);
        TextView description = (TextView)findViewById(R.id.OfferWallContributionDescription);
        TextView prizeText = (TextView)findViewById(R.id.OfferWallContributionPrizeText);
        ImageView infoIcon = (ImageView)findViewById(R.id.OfferWallContributionPrizeExplainIcon);
        TextView leaderboardButton = (TextView)findViewById(R.id.OfferWallContributionMyInfoLeaderboardButton);

        myInfoToday.setText(
            StringResources.getStringWithArgs(
                R.string.offer_contribution_today_info,
                new String[]{
                    String.valueOf(todayContribution),
                    todayRank>0 ? String.valueOf(todayRank):"--"
                }
            )
        );

        myInfoYesterday.setText(StringResources.getStringWithArgs(
                R.string.offer_contribution_yesterday_info,
                new String[]{
                        String.valueOf(yesterdayContribution),
                        yesterdayRank>0 ? String.valueOf(yesterdayRank):"--"
                }
        ));

        description.setText(StringResources.getString(R.string.offer_contribution_description));

        prizeText.setText(
            StringResources.getStringWithArgs(
                R.string.offer_contribution_prize_text,
                new String[]{
                    String.valueOf(prize),
                    TouchSdk.getUnit()
                }
            )
        );

        // Opaque green with the "sign" label when signing is open, grey with the "signed" label
        // otherwise.
        if (canRedeem) {
            signButton.setText(StringResources.getString(R.string.offer_contribution_redeem_button_sign));
            signButton.setBackgroundColor(0xFF11BA00);
        } else {
            signButton.setText(StringResources.getString(R.string.offer_contribution_redeem_button_signed));
            signButton.setBackgroundColor(0xFFAAAAAA);
        }

        signButton.setVisibility(View.VISIBLE);

        infoIcon.setOnClickListener(new InfoIconClickListener(this));
        leaderboardButton.setOnClickListener(new LeaderboardClickListener(this));
        // Attached regardless of canRedeem, so a grey button still reacts to taps through
        // ContributionSignClickListener.
        signButton.setOnClickListener(new ContributionSignClickListener(this));

        // Seconds become milliseconds with a one-second tick, e.g. 86400 gives 86400000, which
        // still fits in an int.
        countDownTimer = new ContributionCountdownTimer(this, dayTimeLeft*1000, 1000L).start();

        // Called directly so the text is set before the timer's first tick.
        updateTimeLeft();
    }

    final void updateTimeLeft() {
        TextView timeLeft = (TextView)findViewById(R.id.OfferWallContributionMyInfoTimeLeft);

        // Hours and minutes appear only when nonzero and seconds always appear, e.g. 3725 gives 1
        // hour, then 125 gives 2 minutes, leaving 5 seconds; 45 gives only "45" plus the second
        // unit.
        int leftTime = dayTimeLeft;
        String timeLeftString = "";

        if (leftTime >= 3600) {
            int hour = leftTime/3600;
            timeLeftString += hour + StringResources.getString(R.string.unit_hour);
            leftTime %= 3600;
        }

        if (leftTime >= 60) {
            int min = leftTime/60;
            timeLeftString += min + StringResources.getString(R.string.unit_mintue);
            leftTime %= 60;
        }

        timeLeftString += leftTime + StringResources.getString(R.string.unit_second);

        timeLeft.setText(StringResources.getStringWithArgs(R.string.offer_contribution_time_left, new String[]{timeLeftString}));
    }

	final void closeActivity() {
        // Either object can still be null if loadInfo never ran, so each is checked before use.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An activity finished inside onCreate skips onResume, so loadInfo never runs without a
        // layout.
        if (!TouchSdk.isInit) {
            finish();
            return;
        }

        // No data is fetched here; the first load comes from onResume, which follows onCreate.
        setContentView(R.layout.offer_wall_contribution);

        ImageView backImg = (ImageView)findViewById(R.id.OfferWallHeadBack);
        backImg.setOnClickListener(new ContributionBackListener(this));

        TextView headTitle = (TextView)findViewById(R.id.OfferWallHeadTitle);
        headTitle.setText(StringResources.getString(R.string.offer_contribution_head_title));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return, e.g. after the leaderboard screen closes, so ranks and sign
        // state stay current.
        loadInfo();
    }
}
