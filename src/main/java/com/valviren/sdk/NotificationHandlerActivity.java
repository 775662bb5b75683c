/*
 * Handles a tapped notification. It reports the open to the server, then parses the "data" extra
 * as JSON and routes by its action: go_url opens a URL, go_market opens the store page, and
 * anything else relaunches the app. The logging post is fire-and-forget and its result is ignored.
 * Every path calls finish, so the activity itself shows nothing.
 */
package com.valviren.sdk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationHandlerActivity extends TouchSdkBaseActivity {
	/**
	 * Finishes first, then starts the package's own launch intent, bringing the app up as it would
	 * start from the home screen.
	 */
	private void relaunchApp() {
		finish();
		Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());
		startActivity(i);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		android.util.Log.v("TouchSdk", "In NotificationHandlerActivity");
		String data = getIntent().getStringExtra("data");
		String notificationId = getIntent().getStringExtra("id");  //notification id
		
		// Both extras are required; if either is missing or empty, the server log is skipped and
		// the app just relaunches.
		if (notificationId == null || data == null || notificationId.equals("") || data.equals("")) {
			relaunchApp();
		}
		else {
			try {
				JSONObject payload = new JSONObject()
					.put("notificationID", notificationId)
					.put("action", "open");

				ApiClient client = new ApiClient();
				client.post("notification_log", payload, new APICallback() {
					@Override
					public void onFinished(Object... results) {
					}
				});
			}
			catch(JSONException e) {
			}
			
			try {
				JSONObject dataJson = new JSONObject(data);
				String action = dataJson.getString("action");
				
				if (action.equals("go_url")) {
					String url = dataJson.getString("url");
					
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					// Checks that some activity can handle the URL before starting it; with none,
					// the app is relaunched instead of hitting ActivityNotFoundException.
					if (i.resolveActivity(getPackageManager()) != null) {
						finish();						
						startActivity(i);
					}
					else {
						relaunchApp();
					}
				}
				else if (action.equals("go_market")) {
			    	String packageName = dataJson.getString("package_name");
			    	// referrer is optional; if it is absent, the empty string is passed on.
			    	String referrer = "";
			    	try {
			        	referrer = dataJson.getString("referrer");
					}
			    	catch(JSONException e) {
			    	}
			    	
					finish();
					BrowserLauncher.openMarket(this, packageName, referrer);
				}
				else {
					relaunchApp();
				}
			}
			catch(JSONException e) {
				relaunchApp();
			}	
		}
	}
}
