/*
 * Shows a list of offers fetched from the server, with pull-to-refresh. Each onResume calls
 * loadOffers, which clears the list, shows a blocking progress dialog and posts offerwall_list.
 * The reply sets the title and reminder, turns each item into an offer subtype by its type field,
 * keeps only the enabled ones, and switches between the list and an empty-state text. Failures
 * show a non-cancelable error dialog, the loading flag stops overlapping requests, and the
 * progress dialog is dismissed on close and on destroy.
 */
package com.valviren.sdk;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferWallActivity extends TouchSdkBaseActivity {
	SwipeRefreshLayout refreshLayout;
	ListView offerList;
	/**
	 * This raw list is shared with offerAdapter and mutated in place, so the adapter is notified
	 * after each change.
	 */
	ArrayList offers;
	OfferListAdapter offerAdapter;
	/**
	 * Null until the first load; closeWall and onDestroy check for that before dismissing.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * Set when a request is sent and cleared at the top of its reply, before parsing, so a parse
	 * error still allows the next load.
	 */
	boolean loading = false;

	/**
	 * Skipped while the activity is finishing, to avoid showing a dialog on a closing window; the
	 * only way out of the dialog is its OfferWallDialogListener button.
	 */
	final void showConnectionError() {
		if (this.isFinishing()) {
			return;
		}
		(new AlertDialog.Builder(this))
			.setMessage(StringResources.getString(R.string.alert_message_connection_error))
			.setTitle(StringResources.getString(R.string.alert_title_error))
			.setPositiveButton(StringResources.getString(R.string.btn_confirm), new OfferWallDialogListener(this))
			.setCancelable(false)
			.show();
	}

    final void loadOffers() {
		if (loading) {
			return;
		}
		
		loading = true;

		progressDialog = ProgressDialog.show(this, "", StringResources.getString(R.string.dialog_message_processing), true, false);
		JSONObject payload = new JSONObject();
        // Old items vanish as soon as a reload starts, not when the reply arrives.
        offers.clear();
        offerAdapter.notifyDataSetChanged();
        
    	ApiClient client = new ApiClient();
    	client.post("offerwall_list", payload, new APICallback() {

			@Override
			public void onFinished(Object... results) {
				loading = false;
				
				JSONObject response = (JSONObject)results[0];

				try {
					boolean result = response.getBoolean("result");
					String resultCode = response.getString("resultCode");
					// data is read before result is checked, so a failure reply without data goes
					// to the catch, which shows the same error dialog.
					JSONObject data = response.getJSONObject("data");
					
					refreshLayout.setRefreshing(false);
					
					if (result) {
						progressDialog.dismiss();
						
						TextView headTitle = (TextView)findViewById(R.id.OfferWallHeadTitle);
						// The title is set again from TouchSdk.getUnit on each successful load, as
						// in onCreate.
						String title = StringResources.getStringWithArgs(R.string.offer_wall_title_default, new String[] {TouchSdk.getUnit()});
						headTitle.setText(title);
						
						String reminder = data.getString("reminder");
						TextView reminderText = (TextView)findViewById(R.id.OfferWallReminder);
						// An empty reminder hides the view with GONE, so it takes no layout space.
						if (reminder.compareTo("") != 0) {
							reminderText.setVisibility(View.VISIBLE);
							reminderText.setText(reminder);
						}
						else {
							reminderText.setVisibility(View.GONE);
						}

						TextView noList = (TextView)findViewById(R.id.OfferWallNoListText);
						JSONArray listOfOffers = data.getJSONArray("wall");
						
						for (int i = 0; i < listOfOffers.length(); ++i)  {
							JSONObject jsonItem = listOfOffers.getJSONObject(i);
							OfferItem newOffer = null;
							
							// An unknown type string leaves newOffer null and the item is skipped.
							// A missing type field throws and sends the whole reply to the error
							// dialog.
							if (jsonItem.getString("type").compareTo("download") == 0) {
								newOffer = new DownloadOffer(jsonItem);
							}
							else if (jsonItem.getString("type").compareTo("rate") == 0) {
								newOffer = new RateOfferItem(jsonItem);
							}
							else if (jsonItem.getString("type").compareTo("code_redeem") == 0) {
								newOffer = new CodeRedeemOffer(jsonItem);
							}
							else if (jsonItem.getString("type").compareTo("facebook_invite_friend") == 0) {
								newOffer = new FacebookInviteFriendOffer(jsonItem);
							}
							else if (jsonItem.getString("type").compareTo("retention") == 0) {
								newOffer = new RetentionOffer(jsonItem);
							}
							
							// Offers whose isEnabled returns false for this activity are dropped
							// before the adapter sees them.
							if (newOffer != null && newOffer.isEnabled(OfferWallActivity.this)) {
								offers.add(newOffer);
							}
						}

						offerAdapter.notifyDataSetChanged();

						// With three items of which one is disabled, two are added and the list is
						// shown; with none kept, the empty-state text replaces the list.
						if (offers.size() > 0) {
							offerList.setVisibility(View.VISIBLE);
							noList.setVisibility(View.GONE);
						}
						else {
							offerList.setVisibility(View.GONE);
							noList.setVisibility(View.VISIBLE);
						}
					}
					else {
						progressDialog.dismiss();
						showConnectionError();
					}		
				}
				catch(JSONException e) {
					e.printStackTrace();
					progressDialog.dismiss();
					showConnectionError();
				}
			}

    	});
    }

    /**
     * Dismisses the progress dialog if a load ever started, stops the refresh spinner, then
     * finishes.
     */
    final void closeWall() {
    	if (progressDialog != null) {
    		progressDialog.dismiss();
    	}

		refreshLayout.setRefreshing(false);

    	finish();
    }

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		// Without SDK initialisation the activity finishes before any layout or field is set up.
		if (!TouchSdk.isInit) {
			finish();
		}
		else {
			setContentView(R.layout.offer_wall);
	
			TextView headTitle = (TextView)findViewById(R.id.OfferWallHeadTitle);
			headTitle.setText(StringResources.getStringWithArgs(R.string.offer_wall_title_default, new String[] {TouchSdk.getUnit()}));
			
			ImageView headBack = (ImageView)findViewById(R.id.OfferWallHeadBack);
			headBack.setOnClickListener(new OfferWallBackListener(this));

			ImageView signIn = (ImageView) findViewById(R.id.OfferWallSignButton);
			signIn.setOnClickListener(new SignClickListener(this));
	
			offerList = (ListView)findViewById(R.id.OfferWallList);
			// The same list instance is handed to the adapter below, so loadOffers edits what the
			// adapter displays.
			offers = new ArrayList();
			refreshLayout = (SwipeRefreshLayout)findViewById(R.id.OfferWallSwipeLayout);
	
			offerList.setOnScrollListener(new OfferWallScrollListener(this));
	
			offerAdapter = new OfferListAdapter(this, offers);
			offerList.setAdapter(offerAdapter);
			offerList.setOnItemClickListener(new OfferWallItemClickListener(this));

			refreshLayout.setOnRefreshListener(new OfferWallRefreshListener(this));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Dismisses a still-open progress dialog so it does not outlive the activity window.
		if (progressDialog != null) {
    		progressDialog.dismiss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloads on every resume, including a return from an opened offer; the loading flag skips
		// this call if a load is already in flight.
		loadOffers();
	}
}
