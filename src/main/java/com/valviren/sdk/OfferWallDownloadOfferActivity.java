/*
 * Shows one download offer, identified by the wall_id extra, and lets the user accept it, open its
 * store page or redeem it. onCreate only sets up the layout and keeps the content hidden. Each
 * onResume refetches the offer through requestOffer until its status is "complete". A successful
 * reply builds a DownloadOffer and calls showOffer, which fills the views, chooses the visible
 * button and restarts the countdown; updateTimeLeft formats the remaining seconds. The offer,
 * progressDialog and countDownTimer fields are package-private because the click listeners and
 * reply callbacks built with this activity read and update them.
 */
package com.valviren.sdk;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class OfferWallDownloadOfferActivity extends TouchSdkBaseActivity {

    private int wallId;
    private ScrollView scrollView;
    /**
     * Stays null until the first successful fetch; the accept and redeem callbacks change its
     * status and time left in place.
     */
    DownloadOffer offer = null;
    /**
     * Replaced on each showOffer and cancelled before replacement, in dismissAndFinish and in
     * onDestroy.
     */
    CountDownTimer countDownTimer;
    /**
     * Created anew by each requestOffer; reply handlers here and in the callbacks dismiss it.
     */
    ProgressDialog progressDialog;
    /**
     * Blocks a second fetch while one is in flight, for example on a quick pause and resume; it is
     * cleared on the reply and when building the request fails.
     */
    boolean requesting = false;

    final void requestOffer() {
        if (!requesting) {
            requesting = true;
            // The dialog is indeterminate and not cancelable, so the user cannot dismiss it while
            // the request runs.
            progressDialog = ProgressDialog.show(OfferWallDownloadOfferActivity.this, "", StringResources.getString(R.string.dialog_message_loading),true,false);

            JSONObject json = new JSONObject();

            //listener for the error alerts
            DownloadOfferDialogListener errorListener = new DownloadOfferDialogListener(OfferWallDownloadOfferActivity.this);
            try {
                json.put("wall_id", wallId);
                ApiClient client = new ApiClient();
                client.post("offerwall_download_get", json, new APICallback() {
                    @Override
                    public void onFinished(Object... args) {
                        // Cleared before parsing, so any outcome, including a malformed reply,
                        // allows the next onResume to fetch again.
                        requesting = false;
                        JSONObject json = (JSONObject) args[0];
                        try {
                            boolean result = json.getBoolean("result");
                            String resultCode = json.getString("resultCode");
                            JSONObject data = json.getJSONObject("data");
                            // wall_info is read before result is checked, so a failure reply
                            // without it also ends in the catch path's connection error.
                            JSONObject offerInfo = data.getJSONObject("wall_info");
                            // Only a successful reply whose offer type is exactly "download" is
                            // shown; anything else counts as a connection error.
                            if (result && offerInfo.getString("type").compareTo("download")==0) {
                                // Only "accept" and "available" offers are displayed; any other
                                // status, such as "complete", shows the not-exists dialog.
                                if(offerInfo.getString("status").compareTo("accept")==0||offerInfo.getString("status").compareTo("available")==0) {
                                    //store the offer
                                    offer = new DownloadOffer(offerInfo);
                                    showOffer();
                                } else {
                                    //notify the user
                                    if(!isFinishing())
                                        new AlertDialog.Builder(OfferWallDownloadOfferActivity.this)
                                                .setMessage(StringResources.getString(R.string.alert_message_offer_not_exists))
                                                .setTitle(StringResources.getString(R.string.alert_title_error))
                                                .setPositiveButton(StringResources.getString(R.string.btn_confirm), errorListener)
                                                .setCancelable(false)
                                                .show();
                                }
                                progressDialog.dismiss();
                            } else {
                                progressDialog.dismiss();
                                if(!isFinishing())
                                    new AlertDialog.Builder(OfferWallDownloadOfferActivity.this)
                                            .setMessage(StringResources.getString(R.string.alert_message_connection_error))
                                            .setTitle(StringResources.getString(R.string.alert_title_error))
                                            .setPositiveButton(StringResources.getString(R.string.btn_confirm), errorListener)
                                            .setCancelable(false)
                                            .show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if(!isFinishing()) {
                                progressDialog.dismiss();
                                new AlertDialog.Builder(OfferWallDownloadOfferActivity.this)
                                        .setMessage(StringResources.getString(R.string.alert_message_connection_error))
                                        .setTitle(StringResources.getString(R.string.alert_title_error))
                                        .setPositiveButton(StringResources.getString(R.string.btn_confirm), errorListener)
                                        .setCancelable(false)
                                        .show();
                            }
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                // Reached if the request body cannot be built; the flag is cleared so a later
                // resume can retry.
                requesting = false;
                progressDialog.dismiss();
                new AlertDialog.Builder(OfferWallDownloadOfferActivity.this)
                        .setMessage(StringResources.getString(R.string.alert_message_connection_error))
                        .setTitle(StringResources.getString(R.string.alert_title_error))
                        .setPositiveButton(StringResources.getString(R.string.btn_confirm), errorListener)
                        .setCancelable(false)
                        .show();
            }
        }
    }

    final void showOffer() {
        // Cancelling the old timer first keeps repeated displays, one per resume, from leaving
        // several timers running.
        if(countDownTimer!=null)
            countDownTimer.cancel();

        ImageView image = (ImageView) findViewById(R.id.OfferWallDownloadOfferImage);
        TextView title = (TextView) findViewById(R.id.OfferWallDownloadOfferTitle);
        TextView subtitle1 = (TextView) findViewById(R.id.OfferWallDownloadOfferSubTitle1);
        TextView subtitle2 = (TextView) findViewById(R.id.OfferWallDownloadOfferSubTitle2);
        TextView prize = (TextView) findViewById(R.id.OfferWallDownloadOfferPrize);
        Button acceptButton = (Button) findViewById(R.id.OfferWallDownloadOfferAcceptButton);
        Button downloadButton = (Button) findViewById(R.id.OfferWallDownloadOfferDownloadButton);
        Button redeemButton = (Button) findViewById(R.id.OfferWallDownloadOfferRedeemButton);
        TextView timeLeft = (TextView) findViewById(R.id.OfferWallDownloadOfferActionTimeLeft);
        TextView actionDescription = (TextView) findViewById(R.id.OfferWallDownloadOfferActionDescription);
        TextView actionStep = (TextView) findViewById(R.id.OfferWallDownloadOfferActionStep);
        TextView description = (TextView) findViewById(R.id.OfferWallDownloadOfferDescription);

        //hide buttons and time left
        acceptButton.setVisibility(View.GONE);
        downloadButton.setVisibility(View.GONE);
        redeemButton.setVisibility(View.GONE);
        timeLeft.setVisibility(View.GONE);

        //load image
        Picasso.with(OfferWallDownloadOfferActivity.this).load(offer.getLogoUrl().isEmpty() ? null : offer.getLogoUrl()).into(image);

        //set title, subtitles and prize
        title.setText(offer.getName());
        subtitle1.setText(offer.getShortDescription());
        // The second subtitle shows the offer's id.
        subtitle2.setText(offer.getId());
        prize.setText(offer.getRewardText());
        if(offer.highlighted)
            prize.setTextColor(Color.RED);
        else
            prize.setTextColor(Color.BLACK);

        //add listener to buttons
        acceptButton.setOnClickListener(new AcceptClickListener(this));
        downloadButton.setOnClickListener(new DownloadOfferStoreListener(this));
        redeemButton.setOnClickListener(new DownloadRedeemClickListener(this));
        // An accepted offer shows Download until the package is installed and Redeem once it is.
        if(offer.getStatus().compareTo("accept")==0) {
            //show download or redeem button
            if (!BrowserLauncher.isAppInstalled(OfferWallDownloadOfferActivity.this, offer.getPackageId())) {
                downloadButton.setVisibility(View.VISIBLE);
            } else {
                redeemButton.setVisibility(View.VISIBLE);
            }

            //start countdown
            countDownTimer = new DownloadOfferCountdownTimer(this, offer.getTimeLeft() * 1000, 1000L).start();
            // Fills the time label from the offer's current time left right away.
            updateTimeLeft();
            timeLeft.setVisibility(View.VISIBLE);
        } else { //if the status is not accept, allow the user to accept.
            acceptButton.setVisibility(View.VISIBLE);
        }
        actionDescription.setText(StringResources.getString(R.string.offer_download_action_description));
        actionStep.setText(offer.getActionStep());
        description.setText(offer.getDescription());

        // The scroll view has been invisible since onCreate and is revealed only once an offer has
        // filled it.
        scrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the label by peeling off whole hours, then whole minutes: 3725 s gives 1 hour,
     * remainder 125, then 2 minutes, remainder 5, producing "1"+hour+"2"+minute+"5"+second. Parts
     * below their threshold are left out, so 3605 s gives only hours and seconds, and 0 s gives
     * "0"+second.
     */
    final void updateTimeLeft() {
        TextView timeLeftText = (TextView) findViewById(R.id.OfferWallDownloadOfferActionTimeLeft);
        String text = "";
        int secondsLeft = offer.getTimeLeft();
        if(secondsLeft >= 3600) {
            text += secondsLeft/3600 + StringResources.getString(R.string.unit_hour);
            secondsLeft = secondsLeft % 3600;
        }
        if(secondsLeft >= 60) {
            text += secondsLeft/60 + StringResources.getString(R.string.unit_mintue);
            secondsLeft = secondsLeft % 60;
        }
        text += secondsLeft + StringResources.getString(R.string.unit_second);
        timeLeftText.setText(StringResources.getStringWithArgs(R.string.offer_download_time_left,new String[]{text}));
    }

    /**
     * Releases the progress dialog and timer before closing the activity.
     */
    final void dismissAndFinish() {
        if(progressDialog!=null)
            progressDialog.dismiss();
        if(countDownTimer!=null)
            countDownTimer.cancel();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an initialised SDK the activity closes at once; Android then skips onResume, so
        // no request is made.
        if (!TouchSdk.isInit) {
            finish();
        } else {
            setContentView(R.layout.offer_wall_download_offer);

            //set head title text and add listener to the back button
            TextView headTitle = (TextView) findViewById(R.id.OfferWallHeadTitle);
            headTitle.setText(DownloadOffer.getDownloadTypeName());
            ImageView back = (ImageView) findViewById(R.id.OfferWallHeadBack);
            back.setOnClickListener(new DownloadOfferBackListener(this));

            Bundle extras = getIntent().getExtras();
            // A missing wall_id key yields 0 from Bundle.getInt.
            wallId = extras.getInt("wall_id");

            scrollView = (ScrollView) findViewById(R.id.OfferWallDownloadOfferLayout);
            // INVISIBLE rather than GONE keeps the layout's space until showOffer reveals it.
            scrollView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Keeps the dialog and timer from outliving the destroyed activity.
        if(progressDialog!=null)
            progressDialog.dismiss();
        if(countDownTimer!=null)
            countDownTimer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume always fetches because offer is null; later resumes, such as returning
        // from the store or the launched app, refetch unless the offer is already "complete".
        if(offer==null||offer.getStatus().compareTo("complete")!=0)
            requestOffer();
    }
}
