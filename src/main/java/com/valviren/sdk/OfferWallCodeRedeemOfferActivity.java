/*
 * Screen that loads one code-redeem offer from the server and shows it with a code field and a
 * redeem button. onCreate hides the offer layout and calls requestOffer, and onResume calls it
 * again on every return; requestInProgress makes an overlapping call return at once. The request
 * callback stores the offer in redeemOffer and calls showOffer, which fills the views, attaches
 * the text watcher and click listener and then reveals the layout. progressDialog and redeemOffer
 * are package-visible so those helper classes can use them.
 */
package com.valviren.sdk;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class OfferWallCodeRedeemOfferActivity extends TouchSdkBaseActivity {
	private ScrollView offerLayout;
	ProgressDialog progressDialog;
	CodeRedeemOffer redeemOffer;
	/**
	 * On a first start both onCreate and onResume call requestOffer, so the second call sees true
	 * and returns while the first request is pending.
	 */
	boolean requestInProgress = false;
	private RedeemCodeWatcher codeWatcher;
	
	final void requestOffer() {
		if (requestInProgress) {
			return;
		}
		
		requestInProgress = true;
		// Indeterminate and not cancelable, so the user waits for the reply; it is dismissed first
		// thing in the callback.
		progressDialog = ProgressDialog.show(this, "", StringResources.getString(R.string.dialog_message_loading), true, false);
		JSONObject param = new JSONObject();
		final RedeemOfferDialogListener alertOnClickListener = new RedeemOfferDialogListener(this);
		final ApiClient apiClient = new ApiClient();
		
		apiClient.post("offerwall_code_redeem_get", param, new APICallback(){
			@Override
			public void onFinished(Object... rets) {
				// Dialog and flag are released before parsing so every outcome, including the
				// JSONException path, leaves the screen able to request again.
				progressDialog.dismiss();
				requestInProgress = false;
				
				JSONObject json = (JSONObject)rets[0];
				try {
					boolean result = json.getBoolean("result");
					String resultCode = json.getString("resultCode");
					JSONObject data = json.getJSONObject("data");
					JSONObject codeRedeemInfo = data.getJSONObject("code_redeem_info");
					
					// compareTo returning 0 means the strings are equal: the offer is shown only
					// when the call succeeded and the type is exactly "code_redeem", otherwise the
					// "offer not exists" tip appears.
					if (result && 0 == codeRedeemInfo.getString("type").compareTo("code_redeem")) {
						redeemOffer = new CodeRedeemOffer(codeRedeemInfo);

						showOffer();
					} else {
						if (!isFinishing()) {
							new AlertDialog.Builder(OfferWallCodeRedeemOfferActivity.this)
								.setMessage(StringResources.getString(R.string.alert_message_offer_not_exists))
								.setTitle(StringResources.getString(R.string.alert_title_tips))
								.setPositiveButton(StringResources.getString(R.string.btn_confirm), alertOnClickListener)
								.setCancelable(false)
								.show();
						}
					}
				} catch (JSONException e) {
					// Both failure alerts reuse the same RedeemOfferDialogListener, so parse
					// errors and missing offers are dismissed the same way.
					e.printStackTrace();
					if (!isFinishing()) {
						new AlertDialog.Builder(OfferWallCodeRedeemOfferActivity.this)
							.setMessage(StringResources.getString(R.string.alert_message_connection_error))
							.setTitle(StringResources.getString(R.string.alert_title_tips))
							.setPositiveButton(StringResources.getString(R.string.btn_confirm), alertOnClickListener)
							.setCancelable(false)
							.show();
					}
				}
			}
			
		});
	}

	@SuppressWarnings("deprecation")
	final void showOffer() {
		ImageView image = (ImageView)findViewById(R.id.OfferWallCodeRedeemOfferImage);
		TextView title = (TextView)findViewById(R.id.OfferWallCodeRedeemOfferTitle);
		TextView sub1 = (TextView)findViewById(R.id.OfferWallCodeRedeemOfferSubTitle1);
		TextView sub2 = (TextView)findViewById(R.id.OfferWallCodeRedeemOfferSubTitle2);
		TextView prize = (TextView)findViewById(R.id.OfferWallCodeRedeemOfferPrize);
		Button redeemButton = (Button)findViewById(R.id.OfferWallCodeRedeemOfferRedeemButton);
		TextView actionDescription = (TextView)findViewById(R.id.OfferWallCodeRedeemOfferActionDescription);
		TextView actionStep = (TextView)findViewById(R.id.OfferWallCodeRedeemOfferActionStep);
		TextView description = (TextView)findViewById(R.id.OfferWallCodeRedeemOfferDescription);
		EditText codeEditText = (EditText)findViewById(R.id.OfferWallCodeRedeemOfferRedeemCodeEditText);
		
		redeemButton.setVisibility(View.VISIBLE);

		// An empty logo URL is passed as null so Picasso issues no request; getLogoUrl is called
		// twice and must not return null for isEmpty to work.
		Picasso.with(this).load(redeemOffer.getLogoUrl().isEmpty() ? null : redeemOffer.getLogoUrl()).into(image);
		title.setText(redeemOffer.getName());
		sub1.setText(redeemOffer.getSubtitle1());
		sub2.setText(redeemOffer.getSubtitle2());
		
		// A positive amount shows as a formatted number plus the currency unit; zero or less falls
		// back to the offer's reward text, and both branches make the prize visible.
		if (redeemOffer.getAmount() > 0) {
            prize.setText(BrowserLauncher.formatNumber(redeemOffer.getAmount()) + " " + TouchSdk.getUnit());
            prize.setVisibility(View.VISIBLE);
        } else {
            prize.setText(redeemOffer.getRewardText());
            prize.setVisibility(View.VISIBLE);
        }

        if (redeemOffer.highlighted) {
            prize.setTextColor(Color.RED);
        } else {
            prize.setTextColor(Color.BLACK);
        }

		// Each reload replaces the watcher of the one before.
		codeEditText.removeTextChangedListener(codeWatcher);
		codeWatcher = new RedeemCodeWatcher(this, codeEditText);
		codeEditText.addTextChangedListener(codeWatcher);
		// The view keeps one click listener, so each reload replaces the previous
		// RedeemClickListener rather than stacking them.
		redeemButton.setOnClickListener(new RedeemClickListener(this, codeEditText));
		
		actionDescription.setText(StringResources.getString(R.string.offer_code_redeem_action_description));
		actionStep.setText(redeemOffer.getActionStep());
		description.setText(redeemOffer.getDescription());
		
		// Revealed only now, after every field is filled; onCreate left it invisible so a
		// half-empty offer is never shown.
		offerLayout.setVisibility(View.VISIBLE);
	}
	
	final void dismissAndFinish() {
		// progressDialog stays null until requestOffer has run once, hence the check.
		if (null != progressDialog) {
			progressDialog.dismiss();
		}
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// An activity finished inside onCreate skips onResume, so requestOffer never runs against
		// a screen with no layout.
		if (!TouchSdk.isInit) {
			finish();
			return;
		}
		
		setContentView(R.layout.offer_wall_code_redeem_offer);
		TextView headTitle = (TextView)findViewById(R.id.OfferWallHeadTitle);
		headTitle.setText(CodeRedeemOffer.getPageTitle());
		ImageView backImg = (ImageView)findViewById(R.id.OfferWallHeadBack);
		backImg.setOnClickListener(new RedeemOfferBackListener(this));
		
		offerLayout = (ScrollView)findViewById(R.id.OfferWallCodeRedeemOfferLayout);
		offerLayout.setVisibility(View.INVISIBLE);
		
		requestOffer();
	}
	
	@Override
    public void onDestroy() {
		super.onDestroy();
		
		if (null != progressDialog) {
			progressDialog.dismiss();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refetches on every return to the screen, so the offer shown reflects the server after
		// the user comes back.
		requestOffer();
	}
}
