/*
 * Handles the server's reply to a redeem-code request made through RedeemClickListener. On success
 * it dismisses the progress dialog, credits the prize through the SDK listener, clears the code
 * field and shows a congratulation dialog. A failure result is mapped from its resultCode to one
 * of eight error messages, with a connection-error fallback, and is shown with a button that only
 * closes the alert. A JSON parse error shows a tips alert wired to the listener given at
 * construction.
 */
package com.valviren.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.json.JSONException;
import org.json.JSONObject;

class RedeemClickCallback extends APICallback {
	final DialogInterface.OnClickListener errorAlertClickListener;
	final RedeemClickListener host;
	
	RedeemClickCallback(RedeemClickListener host, DialogInterface.OnClickListener alertClickListener) {
		this.host = host;
		errorAlertClickListener = alertClickListener;
	}
	
	@Override
	public void onFinished(Object... rets) {
		JSONObject json = (JSONObject)rets[0];
		
		try {
			boolean result = json.getBoolean("result");
			String resultCode = json.getString("resultCode");
			// Read before the result is checked, so a failure reply without "data" lands in the
			// catch and not in the error-code mapping.
			JSONObject data = json.getJSONObject("data");
			
			if (result) {
                int returnedPrize = data.getInt("prize");
                // Dismissal and crediting happen even if the activity is finishing; only clearing
                // the field and the dialog are guarded.
                host.activity.progressDialog.dismiss();
                TouchSdk.listener.onAddCurrency(returnedPrize);
				if (!host.activity.isFinishing()) {
					// The field is emptied so the same code is not submitted again.
					host.codeEditText.setText("");
					String message = StringResources.getStringWithArgs(R.string.alert_message_code_redeem_complete, 
							new String[]{Integer.toString(returnedPrize), TouchSdk.getUnit()});
					new AlertDialog.Builder(host.activity)
						.setMessage(message)
						.setTitle(StringResources.getString(R.string.alert_title_congratulations))
						.setPositiveButton(StringResources.getString(R.string.btn_confirm), new RedeemDialogNestedListener(this))
						.setCancelable(false)
						.show();
				}
			} else {
				String errorString = "";
				// Codes _1 to _8 each map to their own message; any other code, e.g.
				// "offerwall_code_redeem_redeem_9", falls through to the connection-error text.
				if (resultCode.equals("offerwall_code_redeem_redeem_1")) {
					errorString = StringResources.getString(R.string.alert_message_code_redeem_redeem_error_1);
				} else if (resultCode.equals("offerwall_code_redeem_redeem_2")) {
					errorString = StringResources.getString(R.string.alert_message_code_redeem_redeem_error_2);
				} else if (resultCode.equals("offerwall_code_redeem_redeem_3")) {
					errorString = StringResources.getString(R.string.alert_message_code_redeem_redeem_error_3);
				} else if (resultCode.equals("offerwall_code_redeem_redeem_4")) {
					errorString = StringResources.getString(R.string.alert_message_code_redeem_redeem_error_4);
				} else if (resultCode.equals("offerwall_code_redeem_redeem_5")) {
					errorString = StringResources.getString(R.string.alert_message_code_redeem_redeem_error_5);
				} else if (resultCode.equals("offerwall_code_redeem_redeem_6")) {
					errorString = StringResources.getString(R.string.alert_message_code_redeem_redeem_error_6);
				} else if (resultCode.equals("offerwall_code_redeem_redeem_7")) {
					errorString = StringResources.getString(R.string.alert_message_code_redeem_redeem_error_7);
				} else if (resultCode.equals("offerwall_code_redeem_redeem_8")) {
					errorString = StringResources.getString(R.string.alert_message_code_redeem_redeem_error_8);
				} else {
					errorString = StringResources.getString(R.string.alert_message_connection_error);
				}
				
				if (!host.activity.isFinishing()) {
					// Here the progress dialog is dismissed inside the finishing guard, so on a
					// finishing activity this path leaves it to the activity's own dismissal.
					host.activity.progressDialog.dismiss();
					new AlertDialog.Builder(host.activity)
						.setMessage(errorString)
						.setTitle(StringResources.getString(R.string.alert_title_error))
						.setPositiveButton(StringResources.getString(R.string.btn_confirm), null)
						.setCancelable(false)
						.show();
				}
			}
		} catch (JSONException e) {
			// Unlike the other branches this path has no finishing check before showing its alert.
			host.activity.progressDialog.dismiss();
			new AlertDialog.Builder(host.activity)
				.setMessage(StringResources.getString(R.string.alert_message_connection_error))
				.setTitle(StringResources.getString(R.string.alert_title_tips))
				.setPositiveButton(StringResources.getString(R.string.btn_confirm), errorAlertClickListener)
				.setCancelable(false)
				.show();
		}
	}
}
