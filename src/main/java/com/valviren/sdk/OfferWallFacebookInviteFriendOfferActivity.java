/*
 * Shows one invite-friends offer fetched from the server, and lets the user share it through
 * FacebookController or redeem its reward. loadOffer posts a request and parses the reply into the
 * offer and the share fields. It then hands off to showOffer, which fills the views and reveals
 * one action button. The loading flag drops fetches that overlap a pending one, and the inviting
 * flag stops onResume from refetching while the share flow is open. After a successful invite,
 * share reports it to the server and reloads; redeem credits the returned prize through
 * TouchSdk.listener. Each listener is constructed with this activity.
 */
package com.valviren.sdk;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class OfferWallFacebookInviteFriendOfferActivity extends TouchSdkBaseActivity {

    /**
     * Set only in the success path of loadOffer's callback; showOffer and share dereference it, so
     * they rely on a fetch having already succeeded.
     */
    FacebookInviteFriendOffer offer;
    ProgressDialog progressDialog;
    ScrollView scrollView;
    SwipeRefreshLayout refreshLayout;
    /**
     * True from the start of loadOffer until its callback runs. onCreate calls loadOffer and the
     * first onResume calls it again right after, so the second call returns at once and only one
     * request goes out.
     */
    boolean loading = false;
    /**
     * Copied from getRewardedShareCd on each successful load and read by showOffer to pick between
     * the alert and the cooldown text.
     */
    int remaining = 0;
    /**
     * Empty until a successful load replaces it, and shareMessage below, with the offer's share
     * texts.
     */
    String shareTitle = "";
    String shareMessage = "";
    /**
     * Set when share starts and cleared when the invite reports failure or the share report
     * returns. While it is set, onResume skips loadOffer, so coming back from the invite UI does
     * not refetch in the middle of the flow.
     */
    boolean inviting = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an initialised SDK the activity closes before inflating a layout, so none of the
        // view fields get assigned.
        if (!TouchSdk.isInit) {
            finish();
            return;
        }

        this.setContentView(R.layout.offer_wall_facebook_invite_friend_offer);

        TextView headTitle = (TextView) findViewById(R.id.OfferWallHeadTitle);
        headTitle.setText(FacebookInviteFriendOffer.getTypeName());

        ImageView headBack = (ImageView) findViewById(R.id.OfferWallHeadBack);
        headBack.setOnClickListener(new FacebookInviteBackListener(this));

        this.scrollView = (ScrollView) findViewById(R.id.OfferWallFacebookInviteFriendOfferScrollLayout);
        // Kept invisible until showOffer has filled every view; showOffer makes it visible as its
        // last step.
        this.scrollView.setVisibility(View.INVISIBLE);
        this.refreshLayout = (SwipeRefreshLayout) findViewById(R.id.OfferWallFacebookInviteFriendOfferSwipeLayout);

        this.scrollView.getViewTreeObserver().addOnScrollChangedListener(new FacebookInviteScrollListener(this));
        this.refreshLayout.setOnRefreshListener(new FacebookInviteRefreshListener(this));

        // onResume calls loadOffer again straight after onCreate; the loading flag makes that call
        // return while this request is pending.
        this.loadOffer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // refreshLayout stays null when onCreate returned early because the SDK was not
        // initialised.
        if (this.refreshLayout != null) {
            this.refreshLayout.setRefreshing(false);
        }

        // Null when no load, redeem or share report ever created a dialog.
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!inviting) {
            this.loadOffer();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes every result to FacebookController, whatever the request code.
        FacebookController.onActivityResult(requestCode, resultCode, data);
    }

    // load the offer data from API server and bind it to the view
    final void loadOffer() {
        if (this.loading) {
            return;
        }

        this.loading = true;

        // Created once per load and shared by both failure dialogs in the callback.
        final FacebookInviteErrorDialogListener retryListener = new FacebookInviteErrorDialogListener(this);

        // Indeterminate and non-cancelable, so it stays on screen until the callback dismisses it.
        this.progressDialog = ProgressDialog.show(this, "", StringResources.getString(R.string.dialog_message_loading), true, false);

        // The body is empty; the endpoint name alone selects what the server returns.
        JSONObject requestData = new JSONObject();

        ApiClient client = new ApiClient();
        client.post("offerwall_facebook_invite_friend_get", requestData, new APICallback() {
            @Override
            public void onFinished(Object... data) {
                // The spinner, the pull-to-refresh indicator and the loading flag are reset before
                // parsing, so a malformed reply still leaves the screen ready for another load.
                OfferWallFacebookInviteFriendOfferActivity.this.progressDialog.dismiss();
                OfferWallFacebookInviteFriendOfferActivity.this.refreshLayout.setRefreshing(false);
                OfferWallFacebookInviteFriendOfferActivity.this.loading = false;
                JSONObject resultJSON = (JSONObject) data[0];

                try {
                    // A missing result, resultCode, data or facebook_invite_friend_info key throws
                    // JSONException and ends in the connection-error alert. resultCode is read
                    // only as a presence check.
                    boolean result = resultJSON.getBoolean("result");
                    resultJSON.getString("resultCode");
                    JSONObject responseData = resultJSON.getJSONObject("data");

                    JSONObject resultDataJSON = responseData.getJSONObject("facebook_invite_friend_info");

                    // A false result, or any type other than facebook_invite_friend, shows the
                    // not-exists alert. For example, result true with type rate takes the else
                    // branch and never calls showOffer.
                    if (result && resultDataJSON.getString("type").compareTo("facebook_invite_friend") == 0) {
                        OfferWallFacebookInviteFriendOfferActivity.this.offer = new FacebookInviteFriendOffer(resultDataJSON);
                        OfferWallFacebookInviteFriendOfferActivity.this.shareTitle = OfferWallFacebookInviteFriendOfferActivity.this.offer.getShareTitle();
                        OfferWallFacebookInviteFriendOfferActivity.this.shareMessage = OfferWallFacebookInviteFriendOfferActivity.this.offer.getShareMessage();
                        OfferWallFacebookInviteFriendOfferActivity.this.remaining = OfferWallFacebookInviteFriendOfferActivity.this.offer.getRewardedShareCd();
                        OfferWallFacebookInviteFriendOfferActivity.this.showOffer();
                    } else {
                        // isFinishing keeps a dialog from being built on an activity that is being
                        // torn down.
                        if (!OfferWallFacebookInviteFriendOfferActivity.this.isFinishing()) {
                            new AlertDialog.Builder(OfferWallFacebookInviteFriendOfferActivity.this)
                                    .setMessage(StringResources.getString(R.string.alert_message_offer_not_exists))
                                    .setTitle(StringResources.getString(R.string.alert_title_tips))
                                    .setPositiveButton(StringResources.getString(R.string.btn_confirm), retryListener)
                                    .setCancelable(false).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (!OfferWallFacebookInviteFriendOfferActivity.this.isFinishing()) {
                        new AlertDialog.Builder(OfferWallFacebookInviteFriendOfferActivity.this)
                                .setMessage(StringResources.getString(R.string.alert_message_connection_error))
                                .setTitle(StringResources.getString(R.string.alert_title_tips))
                                .setPositiveButton(StringResources.getString(R.string.btn_confirm), retryListener)
                                .setCancelable(false).show();
                    }
                }
            }
        });
    }

    // render the offer data to the view
    final void showOffer() {
        // Reached from the success path of loadOffer, after offer and remaining have been set.
        ImageView image = (ImageView) findViewById(R.id.OfferWallFacebookInviteFriendOfferImage);
        TextView title = (TextView) findViewById(R.id.OfferWallFacebookInviteFriendOfferTitle);
        TextView subtitle1 = (TextView) findViewById(R.id.OfferWallFacebookInviteFriendOfferSubTitle1);
        TextView subtitle2 = (TextView) findViewById(R.id.OfferWallFacebookInviteFriendOfferSubTitle2);
        TextView prize = (TextView) findViewById(R.id.OfferWallFacebookInviteFriendOfferPrize);
        Button shareButton = (Button) findViewById(R.id.OfferWallFacebookInviteFriendOfferShareButton);
        Button redeemButton = (Button) findViewById(R.id.OfferWallFacebookInviteFriendOfferRedeemButton);
        TextView actionDescription = (TextView) findViewById(R.id.OfferWallFacebookInviteFriendOfferActionDescription);
        TextView actionStep = (TextView) findViewById(R.id.OfferWallFacebookInviteFriendOfferActionStep);
        TextView description = (TextView) findViewById(R.id.OfferWallFacebookInviteFriendOfferDescription);
        TextView shareCd = (TextView) findViewById(R.id.OfferWallFacebookInviteFriendOfferRewardedShareCD);

        // Both buttons start hidden; the amount test further down reveals exactly one of them.
        shareButton.setVisibility(View.GONE);
        redeemButton.setVisibility(View.GONE);

        // A positive remaining count blocks the offer unless its status is "redeem". In that case an
        // alert appears, and its listener is the cancel listener.
        if (this.remaining > 0 && !this.offer.status.equals("redeem")) {
            new AlertDialog.Builder(this)
                    .setMessage(StringResources.getString(R.string.alert_message_offer_not_exists))
                    .setTitle(StringResources.getString(R.string.alert_title_tips))
                    .setPositiveButton(StringResources.getString(R.string.btn_confirm), new FacebookInviteCancelDialogListener(this))
                    .setCancelable(false).show();
        } else {
            // Reached when remaining is 0 or less, or when the status is redeem; the cooldown line
            // then shows the completed text with the SDK unit.
            shareCd.setText(StringResources.getStringWithArgs(R.string.offer_facebook_invite_friend_rewarded_share_cd_complete, new String[]{TouchSdk.getUnit()}));
        }

        // An empty logo URL is passed to Picasso as null instead of an empty path.
        Picasso.with(this).load(this.offer.getLogoUrl().isEmpty() ? null : this.offer.getLogoUrl()).into(image);

        title.setText(this.offer.getName());
        subtitle1.setText(this.offer.getShortDescription());
        subtitle2.setText(this.offer.getId());

        // A positive amount prints formatNumber(amount), a space and the unit, e.g. amount 50
        // gives formatNumber(50) followed by the unit. Zero or a negative amount shows the offer's
        // reward text instead.
        if (this.offer.getAmount() > 0) {
            prize.setText(BrowserLauncher.formatNumber(this.offer.getAmount()) + " " + TouchSdk.getUnit());
            prize.setVisibility(View.VISIBLE);
        } else {
            prize.setText(this.offer.getRewardText());
            prize.setVisibility(View.VISIBLE);
        }

        // Highlighted offers get a red prize; all others are reset to black, because the view may
        // be reused on a reload.
        if (this.offer.highlighted) {
            prize.setTextColor(Color.RED);
        } else {
            prize.setTextColor(Color.BLACK);
        }

        // set the action buttons and their listeners
        shareButton.setOnClickListener(new FacebookInviteButtonListener(this));
        redeemButton.setOnClickListener(new FacebookInviteSecondButtonListener(this));

        // Uses the same test as the prize text: a positive amount shows only redeem, otherwise
        // only share, so the two are never visible together.
        if (this.offer.getAmount() > 0) {
            redeemButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.VISIBLE);
        }

        actionDescription.setText(StringResources.getString(R.string.offer_facebook_invite_friend_action_description));
        actionStep.setText(this.offer.getActionStep());
        description.setText(this.offer.getDescription());
        // Revealed only after every view above has been filled.
        this.scrollView.setVisibility(View.VISIBLE);
    }

    // go back to the previous view
    final void close() {
        // Dismissed first so the dialog is not left attached to the window of a finishing
        // activity.
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }

        finish();
    }

    // implement the redeem action
    final void redeem() {
        // The dialog is modal and non-cancelable and covers the screen until the callback
        // dismisses it.
        this.progressDialog = ProgressDialog.show(this, "", StringResources.getString(R.string.dialog_message_processing), true, false);
        final FacebookInviteConfirmDialogListener confirmListener = new FacebookInviteConfirmDialogListener(this);

        JSONObject requestData = new JSONObject();

        ApiClient client = new ApiClient();
        client.post("offerwall_facebook_invite_friend_redeem", requestData, new APICallback() {
            @Override
            public void onFinished(Object... data) {
                JSONObject resultJSON = (JSONObject) data[0];

                try {
                    boolean result = resultJSON.getBoolean("result");
                    resultJSON.getString("resultCode");
                    JSONObject responseData = resultJSON.getJSONObject("data");

                    if (result) {
                        // The prize comes from the response, not from the offer amount shown on
                        // screen. It is credited to the SDK listener before the finishing check,
                        // so the credit happens even when no dialog can be shown.
                        int prize = responseData.getInt("prize");
                        TouchSdk.listener.onAddCurrency(prize);

                        // When the activity is finishing, the dialog is left for onDestroy to
                        // dismiss.
                        if (!OfferWallFacebookInviteFriendOfferActivity.this.isFinishing()) {
                            OfferWallFacebookInviteFriendOfferActivity.this.progressDialog.dismiss();
                            new AlertDialog.Builder(OfferWallFacebookInviteFriendOfferActivity.this)
                                    .setMessage(StringResources.getStringWithArgs(R.string.alert_message_facebook_invite_friend_complete, new String[]{Integer.toString(prize), TouchSdk.getUnit()}))
                                    .setTitle(StringResources.getString(R.string.alert_title_congratulations))
                                    .setPositiveButton(StringResources.getString(R.string.btn_confirm), new FacebookInviteDialogNestedListener(OfferWallFacebookInviteFriendOfferActivity.this))
                                    .setCancelable(false).show();
                        }
                    } else {
                        // A false result and a malformed reply both show the connection error,
                        // each with the same confirm listener.
                        if (!OfferWallFacebookInviteFriendOfferActivity.this.isFinishing()) {
                            OfferWallFacebookInviteFriendOfferActivity.this.progressDialog.dismiss();
                            new AlertDialog.Builder(OfferWallFacebookInviteFriendOfferActivity.this)
                                    .setMessage(StringResources.getString(R.string.alert_message_connection_error))
                                    .setTitle(StringResources.getString(R.string.alert_title_tips))
                                    .setPositiveButton(StringResources.getString(R.string.btn_confirm), confirmListener)
                                    .setCancelable(false).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (!OfferWallFacebookInviteFriendOfferActivity.this.isFinishing()) {
                        OfferWallFacebookInviteFriendOfferActivity.this.progressDialog.dismiss();
                        new AlertDialog.Builder(OfferWallFacebookInviteFriendOfferActivity.this)
                                .setMessage(StringResources.getString(R.string.alert_message_connection_error))
                                .setTitle(StringResources.getString(R.string.alert_title_tips))
                                .setPositiveButton(StringResources.getString(R.string.btn_confirm), confirmListener)
                                .setCancelable(false).show();
                    }
                }
            }
        });
    }

    // implement the share action
    final void share() {
        // Set before the invite UI opens, so any onResume during the invite skips loadOffer.
        this.inviting = true;
        final FacebookInviteDialogListener dialogListener = new FacebookInviteDialogListener(this);

        // The invite uses the offer's app link and preview image. The callback's data[0] is
        // unboxed as a Boolean success flag.
        FacebookController.invite(this, this.offer.getAppLinkUrl(), this.offer.getPreviewImageUrl(), new ResultCallback() {
            @Override
            public void onFinished(Object... data) {
                boolean result = (Boolean) data[0];

                if (result) {
                    // After a successful invite, the share is reported to the server under a fresh
                    // progress dialog.
                    OfferWallFacebookInviteFriendOfferActivity.this.progressDialog = ProgressDialog.show(OfferWallFacebookInviteFriendOfferActivity.this, "", StringResources.getString(R.string.dialog_message_processing), true, false);

                    JSONObject requestData = new JSONObject();

                    ApiClient client = new ApiClient();
                    client.post("offerwall_facebook_invite_friend_share", requestData, new APICallback() {
                        @Override
                        public void onFinished(Object... data) {
                            // Cleared as soon as the report returns, whatever its content.
                            OfferWallFacebookInviteFriendOfferActivity.this.inviting = false;

                            if (!OfferWallFacebookInviteFriendOfferActivity.this.isFinishing()) {
                                OfferWallFacebookInviteFriendOfferActivity.this.progressDialog.dismiss();
                            }

                            JSONObject resultJSON = (JSONObject) data[0];

                            try {
                                // These three reads only check that the keys exist and ignore the
                                // value of result, so even result false with all keys present
                                // leads to loadOffer.
                                resultJSON.getBoolean("result");
                                resultJSON.getString("resultCode");
                                resultJSON.getJSONObject("data");

                                OfferWallFacebookInviteFriendOfferActivity.this.loadOffer();
                            } catch (JSONException e) {
                                // Missing keys show the connection error and do not reload.
                                if (!OfferWallFacebookInviteFriendOfferActivity.this.isFinishing()) {
                                    new AlertDialog.Builder(OfferWallFacebookInviteFriendOfferActivity.this)
                                            .setMessage(StringResources.getString(R.string.alert_message_connection_error))
                                            .setTitle(StringResources.getString(R.string.alert_title_tips))
                                            .setPositiveButton(StringResources.getString(R.string.btn_confirm), dialogListener)
                                            .setCancelable(false).show();
                                }
                            }
                        }
                    });
                } else {
                    // An invite that reports false clears the flag and reloads here, because any
                    // onResume during the invite skipped its own reload.
                    OfferWallFacebookInviteFriendOfferActivity.this.inviting = false;

                    if (!OfferWallFacebookInviteFriendOfferActivity.this.isFinishing()) {
                        OfferWallFacebookInviteFriendOfferActivity.this.loadOffer();
                    }
                }
            }
        });
    }
}
