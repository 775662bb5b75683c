/*
 * Shows the rate offer from the offer wall and moves it through the accept, rate and redeem steps.
 * Each onResume calls loadOffers, which fetches the whole wall list and keeps the first entry of
 * type rate for showOffer; the loading flag drops calls made while a fetch is pending. showOffer
 * picks the visible button from the offer status and the static RateOfferItem.redeemMode, and
 * prompts to rate when the rate button ends up visible. acceptRate marks the offer as accept
 * locally on success. RateRedeemCompleteCallback reads this activity's package-visible
 * progressDialog and rateOffer when a redeem completes.
 */
package com.valviren.sdk;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferWallRateOfferActivity extends TouchSdkBaseActivity {

    /**
     * Null until a load finds a wall entry of type rate. showOffer, the acceptRate callback and
     * RateRedeemCompleteCallback all dereference it.
     */
    RateOfferItem rateOffer;
    ProgressDialog progressDialog;
    private ScrollView scrollView;
    /**
     * True while an offerwall_list request is pending; loadOffers returns at once while it is set.
     */
    boolean loading = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an initialised SDK the activity closes before setting a layout, and scrollView
        // stays null.
        if (!TouchSdk.isInit) {
            finish();
            return;
        }

        this.setContentView(R.layout.offer_wall_rate_offer);

        TextView headTitle = (TextView) findViewById(R.id.OfferWallHeadTitle);
        headTitle.setText(RateOfferItem.getRateTypeLabel());

        ImageView headBack = (ImageView) findViewById(R.id.OfferWallHeadBack);
        headBack.setOnClickListener(new RateOfferBackListener(this));

        this.scrollView = (ScrollView) findViewById(R.id.OfferWallRateOfferLayout);
        // Hidden until showOffer makes it visible; onCreate does not load, so the first fetch
        // comes from onResume.
        this.scrollView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the first display and
        // every return to this screen fetch the list again.
        this.loadOffers();
    }

    /**
     * Shared by the false-result and malformed-reply branches of loadOffers; it is built only
     * while the activity is not finishing.
     */
    final void showConnectionError() {
        if (!isFinishing()) {
            new AlertDialog.Builder(this)
                    .setMessage(StringResources.getString(R.string.alert_message_connection_error))
                    .setTitle(StringResources.getString(R.string.alert_title_error))
                    .setPositiveButton(StringResources.getString(R.string.btn_confirm), new RateOfferDialogListener(this))
                    .setCancelable(false).show();
        }
    }

    // load the offer data from API server and bind it to the view
    final void loadOffers() {
        if (this.loading) {
            return;
        }

        this.loading = true;

        // Non-cancelable, so it blocks input until one of the callback's branches dismisses it.
        this.progressDialog = ProgressDialog.show(this, "", StringResources.getString(R.string.dialog_message_processing), true, false);

        JSONObject requestData = new JSONObject();

        ApiClient client = new ApiClient();
        client.post("offerwall_list", requestData, new APICallback() {
            @Override
            public void onFinished(Object... data) {
                // Cleared before parsing, so a malformed reply still lets the next resume load
                // again.
                OfferWallRateOfferActivity.this.loading = false;

                JSONObject resultJSON = (JSONObject) data[0];

                try {
                    boolean result = resultJSON.getBoolean("result");
                    resultJSON.getString("resultCode");
                    JSONObject responseData = resultJSON.getJSONObject("data");

                    if (result) {
                        OfferWallRateOfferActivity.this.progressDialog.dismiss();
                        JSONArray wallJSON = responseData.getJSONArray("wall");

                        // Only the first rate entry is used, e.g. a wall of video, rate, rate
                        // builds from index 1 and stops. If there is no rate entry, the dialog is
                        // dismissed and the screen stays hidden with no alert.
                        for (int i = 0; i < wallJSON.length(); i++) {
                            JSONObject offerJSON = wallJSON.getJSONObject(i);

                            // An entry without a type key throws and sends the whole scan to the
                            // error branch.
                            if (offerJSON.getString("type").compareTo("rate") == 0) {
                                OfferWallRateOfferActivity.this.rateOffer = new RateOfferItem(offerJSON);
                                OfferWallRateOfferActivity.this.showOffer();

                                break;
                            }
                        }
                    } else {
                        OfferWallRateOfferActivity.this.progressDialog.dismiss();
                        OfferWallRateOfferActivity.this.showConnectionError();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    OfferWallRateOfferActivity.this.progressDialog.dismiss();
                    OfferWallRateOfferActivity.this.showConnectionError();
                }
            }
        });
    }

    // implement the accept rate action
    final void acceptRate() {
        this.progressDialog = ProgressDialog.show(this, "", StringResources.getString(R.string.dialog_message_processing), true, false);

        JSONObject requestData = new JSONObject();

        ApiClient client = new ApiClient();
        client.post("offerwall_rate_accept", requestData, new APICallback() {
            @Override
            public void onFinished(Object... data) {
                JSONObject resultJSON = (JSONObject) data[0];

                try {
                    boolean result = resultJSON.getBoolean("result");
                    resultJSON.getString("resultCode");
                    resultJSON.getJSONObject("data");

                    if (result) {
                        OfferWallRateOfferActivity.this.progressDialog.dismiss();
                        // Only the local copy becomes accept; the views are not redrawn here.
                        OfferWallRateOfferActivity.this.rateOffer.setStatus("accept");

                        if (!OfferWallRateOfferActivity.this.isFinishing()) {
                            new AlertDialog.Builder(OfferWallRateOfferActivity.this)
                                    .setMessage(StringResources.getString(R.string.alert_message_rate_please_go_to_complete))
                                    .setTitle(StringResources.getString(R.string.alert_title_tips))
                                    .setPositiveButton(StringResources.getString(R.string.btn_confirm), new RateOfferNestedDialogListener(OfferWallRateOfferActivity.this))
                                    .setCancelable(false).show();
                        }
                    } else {
                        OfferWallRateOfferActivity.this.progressDialog.dismiss();

                        if (!OfferWallRateOfferActivity.this.isFinishing()) {
                            // Unlike the load error, this dialog is cancelable and has no click
                            // listener, so confirming only closes it.
                            new AlertDialog.Builder(OfferWallRateOfferActivity.this)
                                    .setMessage(StringResources.getString(R.string.alert_message_connection_error))
                                    .setTitle(StringResources.getString(R.string.alert_title_error))
                                    .setPositiveButton(StringResources.getString(R.string.btn_confirm), null).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    OfferWallRateOfferActivity.this.progressDialog.dismiss();

                    if (!OfferWallRateOfferActivity.this.isFinishing()) {
                        new AlertDialog.Builder(OfferWallRateOfferActivity.this)
                                .setMessage(StringResources.getString(R.string.alert_message_connection_error))
                                .setTitle(StringResources.getString(R.string.alert_title_error))
                                .setPositiveButton(StringResources.getString(R.string.btn_confirm), null)
                                .show();
                    }
                }
            }
        });
    }

    /**
     * Called by showOffer whenever the rate button is visible, which happens on every reload of an
     * accepted offer when redeemMode is off.
     */
    final void showRateDialog() {
        new AlertDialog.Builder(this)
                .setMessage(StringResources.getString(R.string.alert_message_rate_go_to_rate))
                .setTitle(StringResources.getString(R.string.alert_title_tips))
                .setPositiveButton(StringResources.getString(R.string.btn_confirm), new RateOfferConfirmDialogListener(this))
                .setCancelable(false).show();
    }

    // render the offer data to the view
    final void showOffer() {
        ImageView image = (ImageView) findViewById(R.id.OfferWallRateOfferImage);
        TextView title = (TextView) findViewById(R.id.OfferWallRateOfferTitle);
        TextView subtitle1 = (TextView) findViewById(R.id.OfferWallRateOfferSubTitle1);
        TextView subtitle2 = (TextView) findViewById(R.id.OfferWallRateOfferSubTitle2);
        TextView prize = (TextView) findViewById(R.id.OfferWallRateOfferPrize);
        Button acceptButton = (Button) findViewById(R.id.OfferWallRateOfferAcceptButton);
        Button rateButton = (Button) findViewById(R.id.OfferWallRateOfferRateButton);
        Button redeemButton = (Button) findViewById(R.id.OfferWallRateOfferRedeemButton);
        TextView actionDescription = (TextView) findViewById(R.id.OfferWallRateOfferActionDescription);
        TextView actionStep = (TextView) findViewById(R.id.OfferWallRateOfferActionStep);
        TextView description = (TextView) findViewById(R.id.OfferWallRateOfferDescription);

        acceptButton.setVisibility(View.GONE);
        rateButton.setVisibility(View.GONE);
        redeemButton.setVisibility(View.GONE);

        // An empty logo URL is passed to Picasso as null instead of an empty path.
        Picasso.with(this).load(this.rateOffer.getLogoUrl().isEmpty() ? null : this.rateOffer.getLogoUrl()).into(image);

        title.setText(this.rateOffer.getName());
        subtitle1.setText(this.rateOffer.getShortDescription());
        subtitle2.setText(this.rateOffer.getId());
        // The prize always shows the reward text; no amount is formatted on this screen.
        prize.setText(this.rateOffer.getRewardText());

        if (this.rateOffer.highlighted) {
            prize.setTextColor(Color.RED);
        } else {
            prize.setTextColor(Color.BLACK);
        }

        // set the action buttons and their listeners
        acceptButton.setOnClickListener(new RateOfferButtonListener(this));
        rateButton.setOnClickListener(new RateOfferSecondButtonListener(this));
        redeemButton.setOnClickListener(new RateRedeemClickListener(this));

        // Accepted offers show the rate or redeem button depending on the static redeemMode. Any
        // other status shows the accept button.
        if (this.rateOffer.getStatus().compareTo("accept") == 0) {
            if (RateOfferItem.redeemMode) {
                redeemButton.setVisibility(View.VISIBLE);
            } else {
                rateButton.setVisibility(View.VISIBLE);
            }
        } else {
            acceptButton.setVisibility(View.VISIBLE);
        }

        actionDescription.setText(StringResources.getString(R.string.offer_rate_action_description));
        actionStep.setText(this.rateOffer.getActionStep());
        description.setText(this.rateOffer.getDescription());
        this.scrollView.setVisibility(View.VISIBLE);

        // Checked after all views are filled, so the prompt opens over the finished screen.
        if (rateButton.getVisibility() == View.VISIBLE) {
            this.showRateDialog();
        }
    }

    // go back to the previous view
    final void close() {
        // Dismissed before finishing so the dialog does not stay attached to a closing window.
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }

        finish();
    }
}
