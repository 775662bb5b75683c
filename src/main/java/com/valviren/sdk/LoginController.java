/*
 * Signs a device-local user in against the backend and links it to a game-network account. login
 * reads the token kept in default SharedPreferences under "userToken". With no token it registers
 * a new user; otherwise it logs in by token, and it falls back to registering when the server
 * answers user_login_1 or user_login_2. Each request goes through ApiClient.post, and the reply's
 * result flag, resultCode and data object are unpacked into positional Object arguments, which the
 * abstract callback classes cast back into typed success or failure hooks. init must run first, or
 * login, bindNetworkUser and fetchUserByGoogleGameUser throw, and the static isLoggingIn flag
 * blocks a second login while one is pending.
 */
package com.valviren.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginController {
	/**
	 * Set once by init and never cleared in this class; login, bindNetworkUser and
	 * fetchUserByGoogleGameUser throw RuntimeException while it is false.
	 */
	private static boolean initialized = false;

	/**
	 * Expects args as (Boolean success, uid, token, name, accessToken) in that order. register
	 * here calls it only with true, and a false first argument is silently dropped, so the
	 * abstract hook only ever hears of success.
	 */
	static abstract class UserRegisterCallback implements ResultCallback {
		public abstract void onRegisterSuccess(boolean success, String uid, String token, String name, String accessToken);

		@Override
		public void onFinished(Object... args) {
			Boolean success = (Boolean) args[0];
			if (success) {
				String uid = (String)args[1];
				String token = (String)args[2];
				String name = (String) args[3];
				String accessToken = (String)args[4];
				onRegisterSuccess(success, uid, token, name, accessToken);
			}
		}
	}

	/**
	 * Decodes args as either (true, uid, token, name, googleId, accessToken) or (false,
	 * resultCode). A failure without a second element would throw ArrayIndexOutOfBoundsException,
	 * so loginWithType passes a code on each failure path, using "unknown" when the JSON could not
	 * be built or parsed.
	 */
	static abstract class UserLoginCallback implements ResultCallback {
		public abstract void onLoginSuccess(boolean success, String uid, String token, String name, String googleId, String accessToken);

		public abstract void onLoginFail(boolean success, String resultCode);

		@Override
		public void onFinished(Object... args) {
			Boolean success = (Boolean) args[0];
			if (success) {
				String uid = (String)args[1];
				String token = (String)args[2];
				String name = (String) args[3];
				String googleId = (String)args[4];
				String accessToken = (String)args[5];
				onLoginSuccess(success, uid, token, name, googleId, accessToken);
			}
			else {
				String resultCode = (String)args[1];
				onLoginFail(success, resultCode);
			}
		}
	}

	/**
	 * Uses the same two shapes as the login callback: (true, googleId) or (false, resultCode),
	 * where bindUser sends "unknown" for JSON errors.
	 */
	static abstract class UserBindCallback implements ResultCallback {
		public abstract void onBindSuccess(boolean success, String googleId);
		public abstract void onBindFail(boolean success, String resultCode);
		
		@Override
		public void onFinished(Object... args) {
			Boolean success = (Boolean) args[0];
			if (success) {
				String googleId = (String)args[1];
				onBindSuccess(success, googleId);
			}
			else {
				String resultCode = (String)args[1];
				onBindFail(success, resultCode);
			}
		}
	}

	/**
	 * Only flips the flag; the activity argument is not used, and repeated calls return early with
	 * no further effect.
	 */
	public static void init(Activity activity) {
		if (initialized) {
			return;
		}

		initialized = true;
	}

	/**
	 * Stores the user's token under the key that login reads next time. Passing null writes the
	 * empty string, which login treats as no stored account, so the next login registers a fresh
	 * user.
	 */
	static void saveUser(Activity activity, TouchUser user) {

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString("userToken", user!=null ? user.getToken() : "");
		// commit writes synchronously, so a login started right after this sees the new value.
		editor.commit();
	}
	
	/**
	 * Links the current SDK user to the given network account through bindUser. On success the
	 * server's google_id is copied onto TouchSdk.currentUser before the caller hears true, and any
	 * failure code is reduced to plain false.
	 */
	static void bindNetworkUser(final Activity activity, NetworkUser networkUser, final BindNetworkUserCallback callback) {
		if (!initialized) {
			throw new RuntimeException("Not yet init");
		}
		
		bindUser(activity, networkUser, new UserBindCallback() {
			@Override
			public void onBindSuccess(boolean success, String googleId) {
				// TouchSdk.currentUser must be non-null here, or this call throws
				// NullPointerException.
				TouchSdk.currentUser.setGoogleId(googleId);
				callback.onFinished(true);
			}

			@Override
			public void onBindFail(boolean success, String resultCode) {
				callback.onFinished(false);
			}
		});
	}
	
	/**
	 * Looks up an existing account for a network player without touching stored preferences. The
	 * callback receives (true, user) when found, (true, null) when the server succeeds but reports
	 * found as false, and (false, null) on a server failure or any JSON error. A null user alone
	 * therefore does not mean failure.
	 */
	static void fetchUserByGoogleGameUser(final Activity activity, NetworkUser networkUser, final FetchUserByGoogleGameUserCallback callback) {
		if (!initialized) {
			throw new RuntimeException("Not yet init");
		}
		
		try  {
			JSONObject payload = new JSONObject()
				.put("network", networkUser.getNetwork())
				.put("token", networkUser.getPlayerToken());
			
			ApiClient client = new ApiClient();
			client.post("user_get", payload, new APICallback() {
				@Override
				public void onFinished(Object... results) {		
					JSONObject response = (JSONObject)results[0];
					
					try {
						boolean result = response.getBoolean("result");
						String resultCode = response.getString("resultCode");
						// data is read before result is checked, so a failure reply without a data
						// object goes to the catch, which still reports (false, null).
						JSONObject data = response.getJSONObject("data");
						
						if (result) {
							boolean found = data.getBoolean("found");
							if (found) {
								String uid = data.getString("uid");
								String authToken = data.getString("token");
								String name = data.getString("name");
								String googleId = data.getString("google_id");
								
		            			TouchUser user = new TouchUser();
		            			user.setUid(uid);
		            			user.setToken(authToken);
		            			user.setName(name);
		            			// No access token is read from this response, so it is set to the
		            			// empty string rather than left unset.
		            			user.setAccessToken("");
		            			user.setGoogleId(googleId);
		            			
		        				callback.onFinished(true, user);
							}
							else {
								callback.onFinished(true, null);
								return;
							}
						}
						else {
							callback.onFinished(false, null);
            				return;
						}				
					}
					catch(JSONException e) {
						callback.onFinished(false, null);
        				return;					
					}							
				}
			});
		}
		catch(JSONException e) {
			callback.onFinished(false, null);
			return;
		}
		
		return;
	}
	
	/**
	 * Posts the network name and player token to user_bind and reports (true, google_id) or
	 * (false, resultCode) through UserBindCallback.
	 */
	private static void bindUser(final Activity activity, NetworkUser networkUser, final UserBindCallback callback) {
		try  {
			Log.v("userBind");
			JSONObject payload = new JSONObject()
				.put("network", networkUser.getNetwork())
				.put("token", networkUser.getPlayerToken());
			
			ApiClient client = new ApiClient();
			client.post("user_bind", payload, new APICallback() {
				@Override
				public void onFinished(Object... results) {
					
					JSONObject response = (JSONObject)results[0];
					
					try {
						boolean result = response.getBoolean("result");
						String resultCode = response.getString("resultCode");
						JSONObject data = response.getJSONObject("data");
						
						if (result) {
							String googleId = data.getString("google_id");
		        			callback.onFinished(true, googleId);
						} else {
							// The server's resultCode is passed through unchanged here, but
							// bindNetworkUser discards it and only reports false.
							callback.onFinished(false, resultCode);
						}
					}
					catch(JSONException e) {
						callback.onFinished(false, "unknown");		
					}
				}
			});
			
		}
		catch(JSONException e) {
			callback.onFinished(false, "unknown");		
		}
	}

	/**
	 * Guards against concurrent logins. It is cleared on success, and on a failure while the
	 * activity is finishing; a failure that ends in a dialog keeps it set until the retry succeeds.
	 */
	static boolean isLoggingIn = false;
	/**
	 * Delivers a single argument to callback: a populated TouchUser, or null only when token login
	 * fails with some other code while the activity is finishing. Throws if a previous login has
	 * not yet cleared isLoggingIn.
	 */
	static void login(final Activity activity, final ResultCallback callback) {
		if (!initialized) {
			throw new RuntimeException("Not yet init");
		}

		if (isLoggingIn) {
			throw new RuntimeException("isLoggingIn");
		}
		isLoggingIn = true;

		final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
		final SharedPreferences.Editor editor = sharedPref.edit();
		// A missing key defaults to the empty string, so a token that was never saved and one
		// cleared by saveUser(null) take the same registration path.
		String storedToken = sharedPref.getString("userToken", "");

		// One TouchUser is filled by whichever success branch runs, whether that is registration,
		// token login or the fallback registration.
		final TouchUser user = new TouchUser();

		if (storedToken.equals("")) {
			Log.v("No stored account");
			register(activity, new UserRegisterCallback() {
				@Override
				public void onRegisterSuccess(boolean success, String uid, String token, String name, String accessToken) {
					// The token is saved before the user is handed out, so the next login can
					// reuse it.
					editor.putString("userToken", token);
					editor.commit();
					user.setAccessToken(accessToken);
					user.setGoogleId("");
					user.setName(name);
					user.setToken(token);
					user.setUid(uid);
					callback.onFinished(user);
					// The flag is cleared after the callback returns, so calling login from inside
					// the callback still throws "isLoggingIn".
					isLoggingIn = false;
				}
			});
		}
		else {
			Log.v("Stored account");
			loginWithType(activity, "token", storedToken, new UserLoginCallback() {
				@Override
				public void onLoginSuccess(boolean success, String uid, String token, String name, String googleId, String accessToken) {
					// Saves the token the server returned, which may differ from storedToken, so
					// the newest one is used next time.
					editor.putString("userToken", token);
					editor.commit();
					user.setAccessToken(accessToken);
					user.setGoogleId(googleId);
					user.setName(name);
					user.setToken(token);
					user.setUid(uid);
					callback.onFinished(user);
					isLoggingIn = false;
				}

				@Override
				public void onLoginFail(boolean success, String resultCode) {
					// These two codes are answered by registering a brand-new account, whose token
					// then replaces the stored one; any other code shows the connection-error
					// dialog.
					if (resultCode.equals("user_login_1") || resultCode.equals("user_login_2")) {
						register(activity, new UserRegisterCallback() {
							@Override
							public void onRegisterSuccess(boolean success, String uid, String token, String name, String accessToken) {
								editor.putString("userToken", token);
								editor.commit();
								user.setAccessToken(accessToken);
								user.setGoogleId("");
								user.setName(name);
								user.setToken(token);
								user.setUid(uid);
								callback.onFinished(user);
								isLoggingIn = false;
							}
						});
					}
					else if (!activity.isFinishing()) {
						(new AlertDialog.Builder(activity))
								.setMessage(StringResources.getContextString(activity, R.string.alert_message_connection_error))
								.setTitle(StringResources.getContextString(activity, R.string.alert_title_tips))
								.setPositiveButton(StringResources.getContextString(activity, R.string.btn_confirm), new TokenLoginClickListener(activity, storedToken, this))
								.setCancelable(false)
								.show();
					}
					else {
						// No dialog is shown on a finishing activity, so the flag is released and
						// the caller gets null.
						isLoggingIn = false;
						// The cast makes null a single varargs element rather than a null array.
						callback.onFinished((Object) null);
					}
				}
			});
		}
	}

	/**
	 * The callback fires only on success. A failure or parse error shows a non-cancelable dialog
	 * whose button is the only way forward, or, while the activity is finishing, ends the login.
	 */
	static void register(final Activity activity, final UserRegisterCallback callback) {
		// Sends an empty payload to user_register. On success it passes (true, uid, token, name,
		// access_token) in the order UserRegisterCallback unpacks them.
		Log.v("userRegister");

		JSONObject payload = new JSONObject();
		ApiClient client = new ApiClient();
		client.post("user_register", payload, new APICallback() {
			@Override
			public void onFinished(Object... results) {
				JSONObject response = (JSONObject)results[0];

				try {
					boolean result = response.getBoolean("result");
					String resultCode = response.getString("resultCode");
					JSONObject data = response.getJSONObject("data");

					if (result) {
						String uid = data.getString("uid");
						String authToken = data.getString("token");
						String name = data.getString("name");
						String accessToken = data.getString("access_token");
						callback.onFinished(true, uid, authToken, name, accessToken);
					}
					else if (!activity.isFinishing())  {
						(new AlertDialog.Builder(activity))
								.setMessage(StringResources.getContextString(activity, R.string.alert_message_connection_error))
								.setTitle(StringResources.getContextString(activity, R.string.alert_title_tips))
								.setPositiveButton(StringResources.getContextString(activity, R.string.btn_confirm), new LoginRetryListener(activity, callback))
								.setCancelable(false)
								.show();

					}
					else {
						// Clears the shared login flag directly, so this also resets it when
						// register is called from outside login; the callback is not invoked on
						// this path.
						isLoggingIn = false;
					}
				}
				catch(JSONException e)  {
					if (!activity.isFinishing())  {
						(new AlertDialog.Builder(activity))
								.setMessage(StringResources.getContextString(activity, R.string.alert_message_connection_error))
								.setTitle(StringResources.getContextString(activity, R.string.alert_title_tips))
								.setPositiveButton(StringResources.getContextString(activity, R.string.btn_confirm), new LoginRetryListener(activity, callback))
								.setCancelable(false)
								.show();
					}
					else {
						isLoggingIn = false;
					}
				}
			}
		});
	}

	/**
	 * Posts type and value to user_login, for example type "token" with the stored token as login
	 * does, and maps the reply to UserLoginCallback's six-value success or to (false, resultCode).
	 */
	static void loginWithType(final Activity activity, String type, String value, final UserLoginCallback callback) {
		try  {
			Log.v("userLogin");
			JSONObject payload = new JSONObject()
				.put("type", type)
				.put("value", value);
			
			ApiClient client = new ApiClient();
			client.post("user_login", payload, new APICallback() {
				@Override
				public void onFinished(Object... results) {
					
					JSONObject response = (JSONObject)results[0];

					try {
						boolean result = response.getBoolean("result");
						String resultCode = response.getString("resultCode");
						// data is required even on failure: a reply lacking it goes to the catch
						// and reports "unknown" instead of the server's resultCode.
						JSONObject data = response.getJSONObject("data");
						
						if (result) {
							String uid = data.getString("uid");
							String authToken = data.getString("token");
							String name = data.getString("name");
							String googleId = data.getString("google_id");
							String accessToken = data.getString("access_token");
		        			callback.onFinished(true, uid, authToken, name, googleId, accessToken);
						} else {
							callback.onFinished(false, resultCode);
						}
					}
					catch(JSONException e) {
						callback.onFinished(false, "unknown");		
					}
				}
			});
			
		}
		catch(JSONException e) {
			// Only the put calls can raise this, before any request is sent, so here the callback
			// runs synchronously on the caller's thread.
			callback.onFinished(false, "unknown");		
		}
	}
}
