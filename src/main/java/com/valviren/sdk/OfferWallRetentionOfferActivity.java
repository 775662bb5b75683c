/*
 * Shows one retention offer fetched by the "retention_id" extra, and lets the user download or
 * open its app and then redeem it for currency. onCreate and onResume both call requestOffer. Its
 * reply builds a RetentionOffer, copies its state and calls showOffer, which fills the hidden
 * scroll view and shows one of three buttons. openOfferApp sets redeemed after launching the app,
 * so the redraw after a later refetch shows the redeem button instead. redeemOffer posts the
 * redemption and reports the prize through TouchSdk.listener. Both requests, their callbacks and
 * onDestroy share the progressDialog field.
 */
package com.valviren.sdk;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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

public class OfferWallRetentionOfferActivity extends TouchSdkBaseActivity {

    /**
     * Latest offer parsed from a reply; it is null until the first reply succeeds, and showOffer
     * and openOfferApp read it without a null check.
     */
    RetentionOffer offer;
    ScrollView scrollView;
    SwipeRefreshLayout refreshLayout;
    ProgressDialog progressDialog;
    /**
     * Set while an offerwall_retention_get post is outstanding, so overlapping calls to
     * requestOffer send only one request; only the reply callback clears it.
     */
    boolean requesting = false;
    /**
     * Copy of the offer's state; showOffer raises the not-exists alert whenever it is above zero.
     */
    int offerState = 0;
    private int retentionId = 0;
    /**
     * Becomes true once openOfferApp has started the offer's app, and nothing in this class clears
     * it. It switches showOffer to the formatted amount and to the redeem button only.
     */
    private boolean redeemed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an initialised SDK the screen closes before inflating anything, and the return
        // keeps the rest of setup from running.
        if (!TouchSdk.isInit) {
            finish();
            return;
        }

        setContentView(R.layout.offer_wall_retention_offer);
        // getExtras() returns null for an intent without extras, so the launcher must attach them;
        // a bundle without the key yields 0.
        retentionId = getIntent().getExtras().getInt("retention_id");

        ((TextView) findViewById(R.id.OfferWallHeadTitle)).setText(RetentionOffer.getHeadTitle());
        ((ImageView) findViewById(R.id.OfferWallHeadBack)).setOnClickListener(new RetentionBackListener(this));
        scrollView = (ScrollView) findViewById(R.id.OfferWallRetentionOfferScrollLayout);
        // Kept invisible until showOffer has filled every view, so an empty layout is not shown
        // while loading.
        scrollView.setVisibility(View.INVISIBLE);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.OfferWallRetentionOfferSwipeLayout);

        scrollView.getViewTreeObserver().addOnScrollChangedListener(new RetentionScrollListener(this));

        refreshLayout.setOnRefreshListener(new RetentionRefreshListener(this));

        // First fetch. onResume runs right after onCreate and calls requestOffer again, and the
        // requesting flag drops that call if this request is still outstanding.
        requestOffer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on every return to the foreground lets the screen redraw after the offer's
        // app was opened, with the prize text and button in their redeemed form.
        requestOffer();
    }

    final void requestOffer() {
        // Returns early while a request is pending; the flag is cleared only inside the reply
        // callback.
        if (requesting) return;
        requesting = true;
        // One error listener serves both the alert for a request-building failure and the alerts
        // in the reply handler.
        final DialogInterface.OnClickListener listener = new RetentionErrorDialogListener(this);

        JSONObject postData;
        try {
            postData = new JSONObject().put("retention_id", retentionId);
            // The dialog is indeterminate and not cancelable, so the user waits for the reply; the
            // field keeps the reference so the callback and onDestroy can dismiss it.
            progressDialog = ProgressDialog.show(this, "", StringResources.getString(R.string.dialog_message_loading), true, false);

            new ApiClient().post("offerwall_retention_get", postData, new APICallback() {

                @Override
                public void onFinished(Object... results) {
                    // Dialog, spinner and flag are reset before parsing, so even a malformed reply
                    // leaves the screen ready for another request.
                    progressDialog.dismiss();
                    refreshLayout.setRefreshing(false);
                    requesting = false;
                    JSONObject json = (JSONObject) results[0];
                    try {
                        boolean result = json.getBoolean("result");
                        // only checks that the field is present
                        json.getString("resultCode");
                        // A missing data or retention_info object throws JSONException and ends in
                        // the connection-error alert below, not the not-exists one.
                        JSONObject data = json.getJSONObject("data");
                        JSONObject offerJson = data.getJSONObject("retention_info");
                        // The offer is shown only when result is true and type equals "retention"
                        // (compareTo returning 0); a false result or any other type gets the
                        // not-exists alert.
                        if (result && offerJson.getString("type").compareTo("retention") == 0) {
                            offer = new RetentionOffer(offerJson);
                            offerState = offer.getState();
                            showOffer();
                        } else {
                            // Alerts are skipped once the activity is finishing, since the reply
                            // can arrive after the user has left.
                            if (!isFinishing()) {
                                new AlertDialog.Builder(OfferWallRetentionOfferActivity.this)
                                        .setMessage(StringResources.getString(R.string.alert_message_offer_not_exists))
                                        .setTitle(StringResources.getString(R.string.alert_title_tips))
                                        .setPositiveButton(StringResources.getString(R.string.btn_confirm), listener)
                                        .setCancelable(false)
                                        .show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (!isFinishing()) {
                            new AlertDialog.Builder(OfferWallRetentionOfferActivity.this)
                                    .setMessage(StringResources.getString(R.string.alert_message_connection_error))
                                    .setTitle(StringResources.getString(R.string.alert_title_tips))
                                    .setPositiveButton(StringResources.getString(R.string.btn_confirm), listener)
                                    .setCancelable(false)
                                    .show();
                        }
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            if (!isFinishing()) {
                new AlertDialog.Builder(this)
                        .setMessage(StringResources.getString(R.string.alert_message_connection_error))
                        .setTitle(StringResources.getString(R.string.alert_title_tips))
                        .setPositiveButton(StringResources.getString(R.string.btn_confirm), listener)
                        .setCancelable(false)
                        .show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the spinner and progress dialog from outliving the activity when
        // it is destroyed mid-request.
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
        if (progressDialog != null) progressDialog.dismiss();
    }

    /**
     * Reads the offer and redeemed fields, so it must run only after offer is set; all views are
     * looked up again on each call.
     */
    final void showOffer() {
        ImageView offerImage = (ImageView) findViewById(R.id.OfferWallRetentionOfferImage);
        TextView textTitle = (TextView) findViewById(R.id.OfferWallRetentionOfferTitle);
        TextView textSubTitle1 = (TextView) findViewById(R.id.OfferWallRetentionOfferSubTitle1);
        TextView textSubTitle2 = (TextView) findViewById(R.id.OfferWallRetentionOfferSubTitle2);
        TextView textPrize = (TextView) findViewById(R.id.OfferWallRetentionOfferPrize);
        Button openButton = (Button) findViewById(R.id.OfferWallRetentionOfferOpenButton);
        Button redeemButton = (Button) findViewById(R.id.OfferWallRetentionOfferRedeemButton);
        Button downloadButton = (Button) findViewById(R.id.OfferWallRetentionOfferDownloadButton);
        TextView textActionDescription = (TextView) findViewById(R.id.OfferWallRetentionOfferActionDescription);
        TextView textActionStep = (TextView) findViewById(R.id.OfferWallRetentionOfferActionStep);
        TextView textDescription = (TextView) findViewById(R.id.OfferWallRetentionOfferDescription);
        // All three buttons are hidden first and exactly one is made visible further down, so a
        // redraw after a refresh leaves no stale button.
        downloadButton.setVisibility(View.GONE);
        openButton.setVisibility(View.GONE);
        redeemButton.setVisibility(View.GONE);

        // A positive state raises the not-exists alert, whose button uses
        // RetentionCancelDialogListener, but the offer is still drawn behind it.
        if (offerState > 0) {
            new AlertDialog.Builder(this)
                    .setMessage(StringResources.getString(R.string.alert_message_offer_not_exists))
                    .setTitle(StringResources.getString(R.string.alert_title_tips))
                    .setPositiveButton(StringResources.getString(R.string.btn_confirm), new RetentionCancelDialogListener(this))
                    .setCancelable(false)
                    .show();
        }

        // An empty logo URL is handed to Picasso as null instead of as an empty path.
        Picasso.with(this)
                .load(offer.getLogoUrl().isEmpty() ? null : offer.getLogoUrl())
                .into(offerImage);
        textTitle.setText(offer.getName());
        textSubTitle1.setText(offer.getSubTitle1());
        textSubTitle2.setText(offer.getSubTitle2());
        // After the app was opened, the prize shows the amount formatted by BrowserLauncher
        // followed by the SDK's currency unit; before that it shows the offer's reward text.
        if (redeemed) {
            textPrize.setText(BrowserLauncher.formatNumber(offer.getAmount()) + " " + TouchSdk.getUnit());
            textPrize.setVisibility(View.VISIBLE);
        } else {
            textPrize.setText(offer.getRewardText());
            textPrize.setVisibility(View.VISIBLE);
        }
        // The colour is set in both branches because the same TextView is reused across redraws.
        if (offer.highlighted) {
            textPrize.setTextColor(Color.RED);
        } else {
            textPrize.setTextColor(Color.BLACK);
        }
        downloadButton.setOnClickListener(new RetentionStoreListener(this));
        openButton.setOnClickListener(new RetentionButtonListener(this));
        redeemButton.setOnClickListener(new RetentionSecondButtonListener(this));

        // Priority is redeem once the app was opened, then open if the package is installed,
        // otherwise download.
        if (redeemed)
            redeemButton.setVisibility(View.VISIBLE);
        else if (BrowserLauncher.isAppInstalled(this, offer.getAppPackage()))
            openButton.setVisibility(View.VISIBLE);
        else
            downloadButton.setVisibility(View.VISIBLE);

        textActionDescription.setText(StringResources.getString(R.string.offer_retention_action_description));
        textActionStep.setText(offer.getActionStep());
        textDescription.setText(offer.getDescription());
        // The scroll view is revealed last, so the screen appears only after everything is filled.
        scrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Dismisses any progress dialog before finishing so it does not outlive the window.
     */
    final void dismissAndFinish() {
        if (progressDialog != null) progressDialog.dismiss();
        finish();
    }

    /**
     * Posts offerwall_retention_redeem for the same retentionId. It has no in-flight flag, so each
     * call sends a request, and it reuses the progressDialog field for its own dialog.
     */
    final void redeemOffer() {
        final DialogInterface.OnClickListener listener = new RetentionDialogListener(this);

        JSONObject postData;
        try {
            postData = new JSONObject().put("retention_id", retentionId);
            progressDialog = ProgressDialog.show(this, "", StringResources.getString(R.string.dialog_message_processing), true, false);

            new ApiClient().post("offerwall_retention_redeem", postData, new APICallback() {

                @Override
                public void onFinished(Object... results) {
                    JSONObject json = (JSONObject) results[0];
                    try {
                        boolean result = json.getBoolean("result");
                        // only checks that the field is present
                        json.getString("resultCode");
                        JSONObject data = json.getJSONObject("data");
                        // On success the prize is read from data; a false result gets the generic
                        // connection-error alert, not a specific message.
                        if (result) {
                            int prize = data.getInt("prize");
                            // The currency is reported before the isFinishing check, so the credit
                            // goes out even if the screen is closing.
                            TouchSdk.listener.onAddCurrency(prize);
                            if (!isFinishing()) {
                                progressDialog.dismiss();
                                // The message is built from two arguments, e.g. a prize of 50
                                // supplies "50" and TouchSdk.getUnit(); its button uses
                                // RetentionNestedDialogListener.
                                new AlertDialog.Builder(OfferWallRetentionOfferActivity.this)
                                        .setMessage(StringResources.getStringWithArgs(R.string.alert_message_retention_complete, new String[]{Integer.toString(prize), TouchSdk.getUnit()}))
                                        .setTitle(StringResources.getString(R.string.alert_title_congratulations))
                                        .setPositiveButton(StringResources.getString(R.string.btn_confirm), new RetentionNestedDialogListener(OfferWallRetentionOfferActivity.this))
                                        .setCancelable(false)
                                        .show();
                            }
                        } else {
                            if (!isFinishing()) {
                                progressDialog.dismiss();
                                new AlertDialog.Builder(OfferWallRetentionOfferActivity.this)
                                        .setMessage(StringResources.getString(R.string.alert_message_connection_error))
                                        .setTitle(StringResources.getString(R.string.alert_title_tips))
                                        .setPositiveButton(StringResources.getString(R.string.btn_confirm), listener)
                                        .setCancelable(false)
                                        .show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (!isFinishing()) {
                            progressDialog.dismiss();
                            new AlertDialog.Builder(OfferWallRetentionOfferActivity.this)
                                    .setMessage(StringResources.getString(R.string.alert_message_connection_error))
                                    .setTitle(StringResources.getString(R.string.alert_title_tips))
                                    .setPositiveButton(StringResources.getString(R.string.btn_confirm), listener)
                                    .setCancelable(false)
                                    .show();
                        }
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            if (!isFinishing()) {
                progressDialog.dismiss();
                new AlertDialog.Builder(this)
                        .setMessage(StringResources.getString(R.string.alert_message_connection_error))
                        .setTitle(StringResources.getString(R.string.alert_title_tips))
                        .setPositiveButton(StringResources.getString(R.string.btn_confirm), listener)
                        .setCancelable(false)
                        .show();
            }
        }
    }

    /**
     * Prefers the offer's deep link, limited by setPackage so only the offer's package can handle
     * it. If there is no deep link, or BrowserLauncher.isIntentAvailable rejects it, it falls back
     * to the package's launch intent; if that is unavailable too, it closes the screen.
     */
    final void openOfferApp() {
        Intent it = null;
        if (!offer.getDeepLink().equals("")) {
            it = new Intent(Intent.ACTION_VIEW, Uri.parse(offer.getDeepLink()));
            it.setPackage(offer.getAppPackage());
        }

        if (!BrowserLauncher.isIntentAvailable(this, it)) {
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher entry.
            it = getPackageManager().getLaunchIntentForPackage(offer.getAppPackage());
            if (!BrowserLauncher.isIntentAvailable(this, it)) {
                dismissAndFinish();
                return;
            }
        }
        startActivity(it);
        // Set only after startActivity, so the redeem button appears only when an app was actually
        // launched.
        redeemed = true;
    }

}
