/*
 * Static facade that a host app calls to start and drive the SDK. init records the activity, keys
 * and device id, and bumps a persisted open counter. It then starts each subsystem controller and
 * the asynchronous config, advertising-id and token fetches. Server config and per-user config
 * arrive through ApiClient callbacks, which set shared static flags; failures are retried with a
 * doubling delay capped at 60 seconds, and delayInit brings up Facebook once both login and config
 * are in. Many public methods check isInit and the matching subsystem flag before delegating, and
 * otherwise return quietly, report failure to the callback, show an error dialog or throw. An
 * alert picker chooses at most one prompt, throttled by timestamps kept in default shared
 * preferences.
 */
package com.valviren.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TouchSdk {
	/**
	 * Set once by init from its arguments; init refuses null or empty values, so both are
	 * non-empty whenever isInit is true.
	 */
	static String appKey = null;
	static String secret = null;
	/**
	 * applicationContext and rootActivity come from the activity passed to init, and later code
	 * for config setup, device info and offer caching uses rootActivity after init has returned.
	 */
	static Context applicationContext = null;
	static Activity rootActivity = null;
	static String appVersionCode = "";
	/**
	 * Only "zh" or "en" are ever stored here, through setLang; getUnit and getNewConfiguration
	 * read it.
	 */
	static String lang = "zh";
	/**
	 * unitZh, unitEn and prizeRatio are filled from the server config in doConfig and keep these
	 * defaults until a config loads.
	 */
	static String unitZh = "";
	static String unitEn = "";
	static double prizeRatio = 0;
	/**
	 * Created in init on the calling thread; every delayed retry in this class is posted to it.
	 */
	static Handler handler = null;
	static String packageName = "";
	/**
	 * Kept as a field so that fetchUserConfig and logout can cancel a pending user-config retry.
	 */
	static Runnable userConfigRunnable = null;
	static String facebookAppId = "";
	static TouchSdkListener listener = null;
	/**
	 * currentUser and isLoggedIn are set together in the login callback and cleared in logout;
	 * fetchUserConfig also sets isLoggedIn once the user config has been read.
	 */
	static TouchUser currentUser = null;
	static boolean isLoggedIn = false;
	
	static final String version = "1";
	
	static DeviceUser deviceUser = null;
	
	static int userPurchaseCount = 0;
	/**
	 * Persisted launch count, incremented once per successful init and sent with the config
	 * request.
	 */
	static int openCount = 0;
	static String advertisingId = null;
	static String deviceId = "";
	
	/**
	 * Retry delays in seconds. Each retry doubles its own counter up to 60, so successive delays
	 * run 1, 2, 4, 8, 16, 32, 60, 60 and so on.
	 */
	static int fetchConfigRetryTime = 1;
	static int fetchUserConfigRetryTime = 1;
	static int cacheOfferListRetryTime = 1;
	
	/**
	 * Each init flag guards one subsystem so its setup runs at most once, and public methods check
	 * the matching flag before delegating.
	 */
	static boolean isInit = false;
	static boolean isFacebookInit = false;
	static boolean isShareInit = false;
	static boolean isNotificationInit = false;
	static boolean isGoogleAnalyticsInit = false;
	static boolean isGoogleGameInit = false;
	static boolean isGoogleBillingInit = false;
	static boolean isLogcatInit = false;
	static boolean isHeartBeatInit = false;
	static boolean isLoginInit = false;
	
	static boolean isFacebookEnable = false;
	
	/**
	 * isConfigLoad becomes true once doConfig parses a config, whether from the network or from
	 * the cached copy.
	 */
	static boolean isConfigFetch = false;
	static boolean isConfigLoad = false;
	static boolean isUserConfigFetch = false;
	static boolean isOfferWallEnable = false;
	static boolean isCachingOfferList = false;
	/**
	 * Raw list of OfferItem objects. cacheOfferList swaps in a new list rather than editing this
	 * one, so a reader keeps whichever list it fetched.
	 */
	public static ArrayList offerList = new ArrayList();
	
	static boolean isRunning = false;
	
	static Toast toast = null;
	static int SHARE_RC = 16000;
	
	/**
	 * Returns false and changes nothing for a null or empty key or secret, a null listener, or a
	 * second call after success. setLang runs only after isInit is set, because setLang rejects
	 * calls made before init; an unsupported lang leaves the default "zh".
	 */
	public static boolean init(final Activity activity, String appKey, String secret, String lang, final TouchSdkListener listener) {
		if (appKey == null || appKey.compareTo("") == 0 
				|| secret == null || secret.compareTo("") == 0
				|| listener == null
				|| isInit == true) {
			return false;
		}
		
        PackageManager pm = activity.getPackageManager();
        // If the package lookup fails, appVersionCode stays the empty string.
        try {
        	PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
        	appVersionCode = "" + pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        	
        }
        
		handler = new Handler();
		TouchSdk.listener = listener;
		rootActivity = activity;
		
		applicationContext = activity.getApplicationContext();
		// deviceId is still empty on the first init, so getDeviceId reads or creates the stored
		// id, and the result is cached here.
		deviceId = getDeviceId(activity);

		TouchSdk.appKey = appKey;
		TouchSdk.secret = secret;
		
		packageName = applicationContext.getPackageName();
		
		isInit = true;
		isRunning = true;
		
		// Example: a stored openCount of 4 becomes 5, is committed back, and 5 is then sent as
		// open_count by fetchConfig.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext);
		openCount = preferences.getInt("openCount", 0);
		openCount++;
		
		Editor editor = preferences.edit();
		editor.putInt("openCount", openCount);
		editor.commit();
		
		setLang(activity, lang);
		
		deviceUser = new DeviceUser();
		deviceUser.init();
		
		// Runs in the background; advertisingId stays null until the task hands back its result.
		fetchAdvertisingId(activity,new ResultCallback() {
			@Override
			public void onFinished(Object... o) {
				TouchSdk.advertisingId = (String) o[0];
			}
		});
		// The setup calls below do not wait for the config; the parts that depend on it start
		// later, in doConfig and delayInit.
		fetchConfig();
		initGoogleGame(activity);
		initLogcat(activity);
		initGoogleBilling(activity);
		initNotification(activity);
		initShare(activity);
		initHeartBeat(activity);
		initLogin(activity);
		
		logReferrer();
		registerGCMToken();
		
		Log.v("Init success");
		
		// Installed last, replacing the process-wide default handler for threads without their
		// own.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
		
		return true;
	}
	
	/**
	 * Returns false and keeps the current language before init, for null, or for anything other
	 * than exactly "zh" or "en".
	 */
	public static boolean setLang(Activity activity, String lang) {
		if (!isInit || lang == null || (lang.compareTo("zh") != 0 && lang.compareTo("en") != 0)) {
			return false;
		}
		
		TouchSdk.lang = lang;
		StringResources.setSystemLanguage(TouchSdk.lang);
		return true;
	}
	
	public static boolean setTouchSdkListener(Activity activity, TouchSdkListener listener) {
		if (!isInit) {
			return false;
		}
		
		TouchSdk.listener = listener;
		return true;
	}
	
	/**
	 * Cancels the previous toast first, so messages replace each other instead of queueing; the
	 * toast uses the application context that init stored.
	 */
	public static void showToast(Activity activity, String message) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(applicationContext, message, Toast.LENGTH_LONG);
		toast.show();
	}
	
	public static void startRemoteLogging(Activity activity) {
		LogcatScheduler.start();
	}

	public static void stopRemoteLogging(Activity activity) {
		LogcatScheduler.stop();
	}
	
	public static void setDebugMode(boolean isDebugMode) {
		Log.setDebugMode(isDebugMode);
	}
	
	/**
	 * Returns the cached static id when present. Otherwise it reads the stored id, and if
	 * BrowserLauncher.isValidDeviceId rejects it, a random UUID is generated and committed. The
	 * local deviceId shadows the field, so this method does not fill the static cache itself; init
	 * assigns the result.
	 */
	public static String getDeviceId(Activity activity) {
		if (deviceId != null && deviceId.equals("") == false) {
			return deviceId;
		}
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		String deviceId = preferences.getString("deviceId", "");
		
		if (BrowserLauncher.isValidDeviceId(deviceId) == false) {
			Log.v("Create from randomUUID");
			deviceId = UUID.randomUUID().toString();
			preferences.edit().putString("deviceId", deviceId).commit();
		}
		
		Log.v("DeviceID: " + deviceId);
		
		return deviceId;
	}
	
	/**
	 * When billing is not ready, the callback is invoked at once on the calling thread with false
	 * and nulls, so callback must not be null.
	 */
	public static void purchaseWithGoogleBilling(Activity activity,String itemId,String developerPayload,PurchaseCallback callback) {
		if (!isInit || !isGoogleBillingInit) {
			callback.onFinished(false, null, null);
			return ;
		}
		Log.v("TouchSdk purchase");
		GoogleBillingController.purchase(activity, itemId, developerPayload, callback);
	}
	
	/**
	 * Same readiness rule as purchase: failure is reported through the callback straight away.
	 */
	public static void subscribeWithGoogleBilling(Activity activity,String itemId,String developerPayload,SubscribeCallback callback) {
		if (!isInit || !isGoogleBillingInit) {
			callback.onFinished(false, null, null, null);
			return ;
		}
		Log.v("TouchSdk subscribe");
		GoogleBillingController.subscribe(activity, itemId, developerPayload, callback);
	}
	
	/**
	 * Reports a null list to the callback when the SDK or billing is not set up.
	 */
	public static void getItemsDetailWithGoogleBilling(Activity activity,ArrayList itemIds,GetItemsDetailCallback callback) {
		if (!isInit || !isGoogleBillingInit) {
			callback.onFinished((ArrayList) null);
			return ;
		}
		Log.v("TouchSdk getItemsDetailWithGoogleBilling");
		GoogleBillingController.getItemsDetail(activity, itemIds, callback);
	}
	
	/**
	 * Reports a null list to the callback when the SDK or billing is not set up.
	 */
	public static void getSubscriptionItemsStatusWithGoogleBilling(Activity activity,ArrayList itemIds,GetSubscriptionItemsStatusCallback callback) {
		if (!isInit || !isGoogleBillingInit) {
			callback.onFinished((ArrayList) null);
			return ;
		}
		Log.v("TouchSdk getSubscriptionItemsStatus");
		GoogleBillingController.getSubscriptionItemsStatus(activity, itemIds, callback);
	}
	
	/**
	 * Reports a null user to the callback when the SDK or game services are not set up.
	 */
	public static void loginGoogleGame(Activity activity,GoogleGameLoginCallback callback) {
		if (!isInit || !isGoogleGameInit) {
			callback.onFinished((GoogleGameUser) null);
			return ;
		}
		Log.v("TouchSdk loginGoogleGame");
		GoogleGameController.login(activity, callback);
	}
	
	/**
	 * This and the game-service calls below do nothing when not set up, and isGoogleGameConnected
	 * returns false in that case.
	 */
	public static void logoutGoogleGame(Activity activity) {
		if (!isInit || !isGoogleGameInit) {
			return ;
		}
		Log.v("TouchSdk logoutGoogleGame");
		GoogleGameController.logout(activity);
	}
	
	public static boolean isGoogleGameConnected(Activity activity) {
		if (!isInit || !isGoogleGameInit) {
			return false;
		}
		Log.v("TouchSdk isGoogleGameConnected");
		return GoogleGameController.isConnected(activity);
	}
	
	public static void unlockGoogleGameAchievement(Activity activity,String achievementId) {
		if (!isInit || !isGoogleGameInit) {
			return ;
		}
		Log.v("TouchSdk unlockGoogleGameAchievement");
		GoogleGameController.unlockAchievement(activity, achievementId);
	}
	
	public static void showGoogleGameAchievement(Activity activity) {
		if (!isInit || !isGoogleGameInit) {
			return ;
		}
		Log.v("TouchSdk showGoogleGameAchievement");
		GoogleGameController.showAchievements(activity);
	}
	
	public static void submitScoreToGoogleGame(Activity activity,String leaderboardId,double score) {
		if (!isInit || !isGoogleGameInit) {
			return ;
		}
		Log.v("TouchSdk submitScoreToGoogleGame");
		GoogleGameController.submitScore(activity, leaderboardId, score);
	}
	
	public static void showGoogleGameLeaderboard(Activity activity) {
		if (!isInit || !isGoogleGameInit) {
			return ;
		}
		Log.v("TouchSdk showGoogleGameLeaderboard");
		GoogleGameController.showLeaderboard(activity);
	}
	
	public static void getGoogleGameFriendList(Activity activity,GetFriendListCallback callback) {
		if (!isInit || !isGoogleGameInit) {
			callback.onFinished((ArrayList) null);
			return ;
		}
		Log.v("TouchSdk getFriendList");
		GoogleGameController.getFriendList(activity, callback);
	}
	
	/**
	 * The time is passed as a single count of seconds: hour 8, minute 30 gives 8*3600 + 30*60 =
	 * 30600. No range check is done, so hour 25 gives 90000.
	 */
	public static void addNotificationTask(Activity activity,String id,String title,String message,String ticker,int hour,int minute) {
		if (!isInit || !isNotificationInit) {
			return ;
		}
		Log.v("TouchSdk addNotificationTask");
		NotificationController.schedule(id, title, message, ticker, "", "", false, hour * 3600 + minute * 60, 0);
	}
	
	public static void removeNotificationTask(Activity activity,String id) {
		if (!isInit || !isNotificationInit) {
			return ;
		}
		Log.v("TouchSdk removeNotificationTask");
		NotificationController.cancel(id);
	}
	
	/**
	 * Each private init helper returns false if its flag is already set; otherwise it starts its
	 * controller and sets the flag. They are called from init, doConfig and delayInit.
	 */
	private static boolean initGoogleGame(Activity activity) {
		if (isGoogleGameInit) {
			return false;
		}
		
		GoogleGameController.init(activity);
		isGoogleGameInit = true;
		return true;
	}

	private static boolean initGoogleBilling(Activity activity) {
		if (isGoogleBillingInit) {
			return false;
		}
		
		GoogleBillingController.initialize(activity);
		isGoogleBillingInit = true;
		return true;
	}
	
	private static boolean initLogcat(Activity activity) {
		if (isLogcatInit) {
			return false;
		}
		
		LogcatScheduler.init();
		isLogcatInit = true;
		return true;
	}
	
	private static boolean initHeartBeat(Activity activity) {
		if (isHeartBeatInit) {
			return false;
		}
		
		Heartbeat.start();
		isHeartBeatInit = true;
		return true;
	}
	
	/**
	 * Needs a config that enabled Facebook and supplied a non-empty app id; delayInit also waits
	 * for login before calling it.
	 */
	private static boolean initFacebook(Activity activity) {
		if (isFacebookInit || isFacebookEnable == false || facebookAppId.compareTo("") == 0) {
			return false;
		}
		
		FacebookController.init(activity, facebookAppId);
		isFacebookInit = true;
		return true;
	}
	
	/**
	 * trackingId must be non-null. An empty id is ignored and leaves the flag unset, so a later
	 * config with an id can still start analytics.
	 */
	private static boolean initGoogleAnalytics(Activity activity, String trackingId) {
		if (isGoogleAnalyticsInit || trackingId.compareTo("") == 0) {
			return false;
		}
		
		GoogleAnalyticsController.init(activity, trackingId);
		isGoogleAnalyticsInit = true;
		return true;
	}
	
	private static boolean initNotification(Activity activity) {
		if (isNotificationInit) {
			return false;
		}
		
		// Uses the stored application context rather than the activity passed in.
		NotificationController.init(applicationContext);
		isNotificationInit = true;
		return true;
	}
	
	private static boolean initShare(Activity activity) {
		if (isShareInit) {
			return false;
		}
		
		ShareHelper.init();
		isShareInit = true;
		return true;
	}
	
	private static boolean initLogin(Activity activity) {
		if (isLoginInit) {
			return false;
		}
		
		LoginController.init(activity);
		isLoginInit = true;
		return true;
	}
	
	/**
	 * Also requires a loaded config; otherwise the callback gets false immediately.
	 */
	public static void shareMessage(Activity activityContext, String message, String appName, String link, ShareCallback callback) {
		if (!isInit || !isShareInit || !isConfigLoad) {
			callback.onFinished(false);
			return;
		}
		
		ShareHelper.share(activityContext, message, appName, link, callback);
	}
	
	/**
	 * Any language other than "en" falls back to the Chinese unit.
	 */
	protected static String getUnit() {
		if (lang.equals("en")) {
			return unitEn;
		}
		return unitZh;
	}

	/**
	 * Builds a support mail. The subject carries the app name and current time, and the body lists
	 * package, versions, device id, OS, device model, user id and the custom fields, followed by
	 * the fixed description. Keys and values of customFields are cast to String, so other types
	 * throw ClassCastException.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static void contactCs(Activity activityContext, Map customFields) {
		if (!isInit) {
			return ;
		}

		// Each entry becomes one "key: value" line in the map's iteration order; for example an
		// entry level to "3" gives "level: 3\n".
		String customFieldLines = "";
		if (customFields != null) {
			Iterator iterator = customFields.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry)iterator.next();
				customFieldLines = customFieldLines + ((String)entry.getKey()) + ": " + ((String)entry.getValue()) + "\n";
			}
		}

		Date date = new Date();
		// The time is formatted with the device's default locale and time zone.
		final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	    final String timeString = dateFormat.format(date);

		String title = StringResources.getStringWithArgs(R.string.email_cs_title, new String[]{
				BrowserLauncher.getAppName(activityContext),
				timeString
			});
		String attachments = StringResources.getStringWithArgs(R.string.email_cs_attachment, new String[]{
			activityContext.getPackageName(),
			BrowserLauncher.getAppVersionCode(activityContext)+"",
			BrowserLauncher.getAppVersionName(activityContext),
			getDeviceId(activityContext),
			BrowserLauncher.getOsVersion(activityContext) + " (" + BrowserLauncher.getSdkVersion(activityContext) + ")",
			BrowserLauncher.getDeviceModel(rootActivity) + " (" + BrowserLauncher.getDeviceManufacturer(rootActivity) + ")",
			currentUser != null ? currentUser.getUid() : "",
			customFieldLines
		});
		String description = StringResources.getString(R.string.email_cs_body);
		
		String body = attachments + description;
		String email = "support@vendor.example";

		// ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mail.
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("mailto:" + email));
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, body);

		try {
			// Request code 1988 comes back to the host activity's onActivityResult.
			activityContext.startActivityForResult(Intent.createChooser(intent, "Send mail..."), 1988);
		} catch (ActivityNotFoundException e) {
			// When no app can handle the intent, an error dialog shows the support address
			// instead.
			new AlertDialog.Builder(activityContext)
					.setMessage(StringResources.getStringWithArgs(R.string.alert_message_no_mail_clients_found, new String[]{email}))
					.setTitle(StringResources.getString(R.string.alert_title_error))
					.setPositiveButton(StringResources.getString(R.string.btn_ok), null)
					.setCancelable(false)
					.show();
		}
	}

	/**
	 * Opens the contribution screen only when logged in, with a loaded config that enables the
	 * offer wall. Otherwise it shows a connection error dialog and returns false, even when the
	 * only cause is not being logged in.
	 */
	public static boolean showContribtuion(Activity activityContext) {
		if (!isInit || !isLoggedIn || !isConfigLoad || !isOfferWallEnable) {
			new AlertDialog.Builder(activityContext)
					.setMessage(StringResources.getString(R.string.alert_message_connection_error))
					.setTitle(StringResources.getString(R.string.alert_title_error))
					.setPositiveButton(StringResources.getString(R.string.btn_confirm), null)
					.setCancelable(false)
					.show();
			return false;
		}

		activityContext.startActivity(new Intent(activityContext, OfferWallContributionActivity.class));
		
		return true;
	}

	/**
	 * Same gate and error dialog as showContribtuion, but opens the offer wall screen.
	 */
	public static boolean showOfferWall(Activity activityContext) {
		if (!isInit || !isLoggedIn || !isConfigLoad || !isOfferWallEnable) {
			new AlertDialog.Builder(activityContext)
					.setMessage(StringResources.getString(R.string.alert_message_connection_error))
					.setTitle(StringResources.getString(R.string.alert_title_error))
					.setPositiveButton(StringResources.getString(R.string.btn_confirm), null)
					.setCancelable(false)
					.show();
			return false;
		}

		activityContext.startActivity(new Intent(activityContext, OfferWallActivity.class));
		
		return true;
	}

	public static void openAppStore(Activity activityContext, String packageId) {
		BrowserLauncher.openAppStore(activityContext, packageId);
	}

	/**
	 * Copies newConfig before forcing the SDK language, so the caller's object is left unchanged;
	 * before init the original is returned as is.
	 */
	public static Configuration getNewConfiguration(Activity activityContext, Configuration newConfig) {
		if (isInit) {
			Configuration config = new Configuration(newConfig);
			config.locale = new Locale(lang);
			newConfig = config;
			StringResources.setSystemLanguage(lang);
		}
		return newConfig;
	}

	public static void addLog(String tag, String msg) {
		Log.v(tag, msg);
	}

	/**
	 * Sends the report with the custom log and captured logcat, then clears the logcat buffer
	 * straight away without waiting for the result. A JSONException drops the report silently, and
	 * the server answer is ignored either way.
	 */
	public static void reportCrash(String tag, String name, String message) {
		try {
			JSONObject json = new JSONObject();
			json.put("name", name);
			json.put("message", message);
			json.put("tag", tag);

			json.put("device_descr", BrowserLauncher.getDeviceModel(rootActivity) + " (" + BrowserLauncher.getDeviceManufacturer(rootActivity) + ")");
			json.put("os_ver", BrowserLauncher.getOsVersion(rootActivity));
			json.put("custom_log", Log.getAllLog());

			json.put("log", LogcatScheduler.getLog());

			ApiClient apiClient = new ApiClient();

			apiClient.post("exception_log", json, new ApiResponseCallback() {
				@Override
				public void onSuccess(String response) {
				}

				@Override
				public void onFailure(ApiError error) {
				}
			});

			LogcatScheduler.clearLog();
		} catch (JSONException e) {

		}
	}

	/**
	 * Starts GcmTokenTask. On Honeycomb and later it runs on the thread pool, because the default
	 * execute there runs AsyncTasks one at a time and would queue it behind others.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static void registerGCMToken() {
		if (!isInit) {
			return ;
		}
		AsyncTask task = new GcmTokenTask();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
		} else {
			task.execute(new Void[]{});
		}
	}

	/**
	 * Same executor choice as registerGCMToken; the callback receives the id as its first
	 * argument.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static void fetchAdvertisingId(Activity activity,final ResultCallback callback) {
		AsyncTask task = new AdvertisingIdTask(activity, callback);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
		} else {
			task.execute(new Void[]{});
		}
	}

	/**
	 * Posts config_get with the open count. A parse failure in doConfig, a network error or a JSON
	 * error all lead to retryConfig; only a response that doConfig accepts is cached for later
	 * offline use.
	 */
	static void fetchConfig() {
		if (isConfigFetch == true) {
			return ;
		}

		try {
			JSONObject json = new JSONObject();
			json.put("open_count", openCount);

			ApiClient apiClient = new ApiClient();

			apiClient.post("config_get", json, new ApiResponseCallback() {
				@Override
				public void onSuccess(String response) {
					if (doConfig(response) == false) {
						retryConfig();
						return;
					}
					cacheConfig(response);
				}

				@Override
				public void onFailure(ApiError error) {
					retryConfig();
				}
			});
		} catch (JSONException e) {
			retryConfig();
		}

	}

	/**
	 * Fields are assigned as they are read, so a missing key part-way leaves the earlier ones
	 * updated, leaves isConfigLoad unchanged and returns false. A flag is true only for the exact
	 * string "true", so "TRUE" gives false. isConfigLoad is set before delayInit so that Facebook
	 * can start if login has already finished.
	 */
	static boolean doConfig(String response) {
		try {
			JSONObject rootJson = new JSONObject(response);
			
			unitZh = rootJson.getString("unit_zh");
			unitEn = rootJson.getString("unit_en");
			prizeRatio = rootJson.getDouble("prize_ratio");

			isFacebookEnable = rootJson.getString("is_facebook_enable").compareTo("true") == 0;
			isOfferWallEnable = rootJson.getString("is_offerwall_enable").compareTo("true") == 0;
			boolean isRemoteLoggingEnable = rootJson.getString("is_remote_logging_enable").compareTo("true") == 0;

			facebookAppId = rootJson.getString("facebook_app_id");
			String googleAnalyticsTrackingId = rootJson.getString("google_analytics_tracking_id");
			
			// initGoogleAnalytics checks for an empty id too; this check only skips the call.
			if (googleAnalyticsTrackingId.equals("") == false) {
				initGoogleAnalytics(rootActivity,googleAnalyticsTrackingId);
			}

			// Once a config switches remote logging on, this method never switches it off again.
			if (isRemoteLoggingEnable) {
				TouchSdk.setDebugMode(true);
				LogcatScheduler.start();
			}

			if (isOfferWallEnable) {
			}

			isConfigLoad = true;

			delayInit();
		} catch (JSONException e) {
			Log.v("Do config fail");
			return false;
		}

		return true;
	}

	/**
	 * Stores the raw response text under "config", replacing the previous copy; retryConfig reads
	 * it back.
	 */
	static void cacheConfig(String config) {
		Log.v("Cache config to file");
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext);
		Editor editor = preferences.edit();
		editor.putString("config", config);
		editor.commit();
	}

	/**
	 * While no config has loaded, the cached copy is tried first, and if it parses, no network
	 * retry is scheduled. Otherwise, or when a config is already loaded, a ConfigRetryRunnable is
	 * posted after fetchConfigRetryTime seconds and the delay doubles up to 60.
	 */
	static void retryConfig() {
		if (isConfigLoad == false) {
			Log.v("Load config from file");

			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext);
			String config = preferences.getString("config", "");

			if (config.equals("") == false && doConfig(config) == true) {
				return ;
			}

		}

		// Handler delays are in milliseconds, hence the factor 1000.
		handler.postDelayed(new ConfigRetryRunnable(), fetchConfigRetryTime * 1000);
		fetchConfigRetryTime = Math.min(fetchConfigRetryTime * 2, 60);
	}

	/**
	 * Cancels any pending retry first, so this path keeps only one request outstanding. The uid is
	 * captured now, so the analytics id set on success belongs to the user who made the request.
	 * currentUser must be non-null when this is called.
	 */
	static void fetchUserConfig() {
		Log.v("fetchUserConfig");
		if (userConfigRunnable != null) {
			handler.removeCallbacks(userConfigRunnable);
		}
		String uid = currentUser.getUid();

		// The request body is empty; no user field is added to it.
		JSONObject json = new JSONObject();
		ApiClient apiClient = new ApiClient();

		apiClient.post("config_user_get", json, new ApiResponseCallback() {
			@Override
			public void onSuccess(String response) {
				// An answer that arrives after logout is dropped.
				if (currentUser == null) {
					return;
				}
				try {
					JSONObject rootJson = new JSONObject(response);
					// The count arrives as a string; a non-numeric value is retried like a
					// malformed answer.
					userPurchaseCount = Integer.parseInt(rootJson.getString("user_purchase_count"));

					boolean isBanned = rootJson.getString("is_banned").compareTo("true") == 0;

					// A successful parse marks the user config as fetched and the user as logged
					// in, then tries delayInit and starts caching the offer list.
					isUserConfigFetch = true;
					TouchSdk.isLoggedIn = true;

					delayInit();

					// A banned user only produces a log line; login state and offer caching go
					// ahead unchanged.
					if (isBanned) {
						Log.v("User is banned");
					}

					GoogleAnalyticsController.setUserId(uid);
					cacheOfferList(rootActivity);
				} catch (JSONException | NumberFormatException e) {
					retryUserConfig();
				}
			}

			@Override
			public void onFailure(ApiError error) {
				if (currentUser != null) {
					retryUserConfig();
				}
			}
		});
	}

	/**
	 * Reuses one runnable object so that removeCallbacks in fetchUserConfig and logout can cancel
	 * it. The delay doubles up to 60 seconds, and nothing in this class resets it.
	 */
	static void retryUserConfig() {
		Log.v("retryUserConfig");
		if (userConfigRunnable == null) {
			userConfigRunnable = new UserConfigRetryRunnable();
		}
		handler.postDelayed(userConfigRunnable, fetchUserConfigRetryTime * 1000);
		fetchUserConfigRetryTime = Math.min(fetchUserConfigRetryTime * 2, 60);
	}

	/**
	 * Reads a referrer saved in preferences and posts it. On failure it stays stored and is sent
	 * again on the next init.
	 */
	static void logReferrer() {
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext);
		String referrer = preferences.getString("referrer", "");

		if (referrer.equals("") == false) {
			try {
				Log.v("Report referrer: " + referrer);

				JSONObject json = new JSONObject();
				json.put("referrer", referrer);

				ApiClient apiClient = new ApiClient();

				apiClient.post("referrer_log", json, new ApiResponseCallback() {
					@Override
					public void onSuccess(String response) {
						// The referrer is reported only once: it is cleared when the server has it
						Editor editor = preferences.edit();
						editor.putString("referrer", "");
						editor.commit();
					}

					@Override
					public void onFailure(ApiError error) {
					}
				});
			} catch (JSONException e) {

			}
		}
	}

	/**
	 * Called after every outcome of cacheOfferList, success included, so a
	 * CacheOfferListRetryRunnable is always posted. Its delay doubles up to 60 seconds and then
	 * stays at 60.
	 */
	static void retryCacheOfferList(final Activity activityContext) {
		handler.postDelayed(new CacheOfferListRetryRunnable(activityContext), cacheOfferListRetryTime * 1000);
		cacheOfferListRetryTime = Math.min(cacheOfferListRetryTime * 2, 60);
	}

	/**
	 * Skips when a request is already in flight or no user is logged in. isCachingOfferList is
	 * cleared on every outcome before the next attempt is posted.
	 */
	static void cacheOfferList(final Activity activityContext) {
		if (isCachingOfferList == true || !isLoggedIn) {
			return ;
		}

		Log.v("Cache List");
		isCachingOfferList = true;

		JSONObject postData = new JSONObject();
		ApiClient apiClient = new ApiClient();

		apiClient.post("offerwall_list", postData, new ApiResponseCallback() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject rootJson = new JSONObject(response);
					JSONArray messageListJson = rootJson.getJSONArray("message_list");

					ArrayList list = new ArrayList();

					// Entries with an unknown type are skipped. An entry without type or data throws and
					// discards the whole new list, and the previous offerList stays in place.
					for (int i = 0; i < messageListJson.length(); ++i) {
						JSONObject json = messageListJson.getJSONObject(i);

						String type = json.getString("type");
						JSONObject data = json.getJSONObject("data");

						OfferItem item = null;
						if (type.equals("install_app_offer")) {
							item = new DownloadOffer(data);
							list.add(item);
						} else if (type.equals("tracking_offer")) {
							item = new TrackingOffer(data);
							list.add(item);
						} else if (type.equals("invite_friend_offer")) {
							item = new InviteFriendOffer(data);
							list.add(item);
						} else if (type.equals("facebook_invite_friend_offer")) {
							item = new FacebookInviteFriendOffer(data);
							list.add(item);
						}
					}

					isCachingOfferList = false;
					offerList = list;
					retryCacheOfferList(activityContext);
				} catch (JSONException e) {
					isCachingOfferList = false;
					retryCacheOfferList(activityContext);
				}
			}

			@Override
			public void onFailure(ApiError error) {
				isCachingOfferList = false;
				retryCacheOfferList(activityContext);
			}
		});
	}

	/**
	 * Called after both the config and the user config arrive. Whichever finishes second meets all
	 * the conditions, and initFacebook's own flag stops repeat calls from setting Facebook up
	 * twice.
	 */
	static void delayInit() {
		if (isLoggedIn && isConfigLoad && isFacebookEnable && !facebookAppId.equals("")) {
			initFacebook(rootActivity);
		}
	}

	/**
	 * Throws before init or when already logged in. The wrapper updates the static session before
	 * invoking the caller's callback, so getCurrentUser already returns the user inside it.
	 */
	public static void login(final Activity activityContext, final LoginCallback callback) {
		if (!isInit || !isLoginInit) {
			throw new RuntimeException("Not yet init but login");
		}
		if (isLoggedIn == true) {
			throw new RuntimeException("Already loggedIn");
		}
		
		LoginController.login(activityContext, new LoginCallback() {
			@Override
			public void onLogin(TouchUser user) {
				// Login counts as successful only when a user came back. The user is stored
				// either way, so on failure currentUser is null.
				isLoggedIn = user != null;
				currentUser = user;
				if (isLoggedIn == true) {
					fetchUserConfig();
				}
				callback.onLogin(user);
			}
		});
	}
	
	/**
	 * Clears the local session state and cancels a pending user config retry.
	 */
	public static void logout(final Activity activityContext) {
		// Throws unless the SDK is initialized and a user is logged in. Offer list requests are
		// not cancelled here; cacheOfferList returns early while isLoggedIn is false.
		if (!isInit || !isLoginInit) {
			throw new RuntimeException("Not yet init");
		}
		if (isLoggedIn == false) {
			throw new RuntimeException("Not loggedIn");
		}
		if (userConfigRunnable != null) {
			handler.removeCallbacks(userConfigRunnable);
		}
		isUserConfigFetch = false;
		isLoggedIn = false;
		currentUser = null;
		GoogleAnalyticsController.setUserId("");
		userPurchaseCount = 0;
	}
	
	/**
	 * Logs out first, then saves the given user through LoginController. The checks are repeated
	 * here so the exception comes before anything changes.
	 */
	public static void setUserAndLogout(final Activity activityContext,final TouchUser user) {
		if (!isInit || !isLoginInit) {
			throw new RuntimeException("Not yet init");
		}
		if (isLoggedIn == false) {
			throw new RuntimeException("Not loggedIn");
		}
		Log.v("setUserAndLogout");
		logout(activityContext);
		LoginController.saveUser(activityContext, user);
	}
	
	/**
	 * Requires a logged-in user; the result reaches the caller through the callback handed to
	 * LoginController.
	 */
	public static void bindNetworkUser(final Activity activityContext,final NetworkUser networkUser,final BindNetworkUserCallback callback) {
		if (!isInit || !isLoginInit) {
			throw new RuntimeException("Not yet init");
		}
		if (isLoggedIn == false) {
			throw new RuntimeException("Not loggedIn");
		}
		LoginController.bindNetworkUser(activityContext, networkUser, callback);
	}
	
	/**
	 * Unlike bindNetworkUser, this does not require a logged-in user.
	 */
	public static void fetchUserByGoogleGameUser(final Activity activityContext,final GoogleGameUser googleGameUser,final FetchUserByGoogleGameUserCallback callback) {
		if (!isInit || !isLoginInit) {
			throw new RuntimeException("Not yet init");
		}
		
		LoginController.fetchUserByGoogleGameUser(activityContext, googleGameUser, callback);
	}

	/**
	 * onStart, onResume, onPause, onStop and onActivityDestroy only check isInit and do nothing
	 * further.
	 */
	public static void onStart(Activity activity) {
		if (!isInit) {
			return ;
		}
	}

	public static void onResume(Activity activity) {
		if (!isInit) {
			return ;
		}
	}

	public static void onPause(Activity activity) {
		if (!isInit) {
			return ;
		}
	}

	public static void onStop(Activity activity) {
		if (!isInit) {
			return ;
		}
	}

	/**
	 * isRunning is updated even before init, and the language is reapplied on every resume.
	 */
	public static void onActivityResume(Activity activity) {
		isRunning = true;
		if (!isInit) {
			return ;
		}
		
		StringResources.setSystemLanguage(lang);
		
		if (isHeartBeatInit) {
			Heartbeat.onResume(activity);
		}
	}

	/**
	 * isRunning is cleared even before init; the heartbeat is paused only if init started it.
	 */
	public static void onActivityPause(Activity activity) {
		isRunning = false;
		if (!isInit) {
			return ;
		}
		
		if (isHeartBeatInit) {
			Heartbeat.onPause(activity);
		}
	}

	/**
	 * Forwarded only after a config with a tracking id has started analytics.
	 */
	public static void onActivityStart(Activity activity) {
		if (!isInit || !isGoogleAnalyticsInit) {
			return ;
		}

		GoogleAnalyticsController.onActivityStart(activity);
	}

	public static void onActivityStop(Activity activity) {
		if (!isInit || !isGoogleAnalyticsInit) {
			return ;
		}

		GoogleAnalyticsController.onActivityStop(activity);
	}

	public static void onActivityDestroy(Activity activity) {
		if (!isInit) {
			return ;
		}
	}

	/**
	 * Picks at most one alert, checked in this order: purchase discount, rate request, new-app
	 * offer, contribution. When forceUpdateOfferList is false every branch is skipped and null
	 * comes back, and inGame skips the first two. Each branch records its timestamp before
	 * returning, so the same alert is throttled on the next call.
	 */
	private static AlertMessage getAlertMessage(final Activity activityContext, boolean forceUpdateOfferList, boolean inGame) {
		Log.v("IN getAlertMessage, " + forceUpdateOfferList);

		if (!isInit) {
			return null;
		}

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext);

		int purchaseDiscountAlertTime = preferences.getInt("purchaseDiscountAlertTime", 0);

		// Purchase alert
		if (!inGame) {
			// Shown once the stored time is at least 86400 behind: a stored 1000 allows it from
			// timestamp 87400 on. The default 0 lets it show on the first call.
			if (forceUpdateOfferList == true && BrowserLauncher.getTimestamp() >= purchaseDiscountAlertTime + 86400) {
					preferences.edit().putInt("purchaseDiscountAlertTime", BrowserLauncher.getTimestamp()).commit();
					
					Log.v("return purchaseDiscount");
					
					return new AlertMessage(
							"purchaseDiscount",
							"%%PURCHASE_MESSAGE%%",
							StringResources.getString(R.string.btn_buy),
							StringResources.getString(R.string.btn_cancel),
							null,
							new AlertMessageTouchSdkCallback() {
								@Override
								public void callback() {
								}
							});
			}
		}

		int rateAlertTime = preferences.getInt("rateAlertTime", 0);

		// Ask rate in app
		if (!inGame) {
			// rateAlertTime stays 0 only until the first rate prompt, so this alert appears at
			// most once while the preferences are kept.
			if (rateAlertTime == 0 && forceUpdateOfferList == true) {
				preferences.edit().putInt("rateAlertTime", BrowserLauncher.getTimestamp()).commit();
				
				Log.v("return rate");
				
				return new AlertMessage(
						"rate", 
						StringResources.getString(R.string.alert_message_ask_rate),
						StringResources.getString(R.string.btn_like), 
						StringResources.getString(R.string.btn_dislike), 
						null,
						new AlertMessageTouchSdkCallback() {
							@Override
							public void callback() {
								BrowserLauncher.openAppStore(activityContext, packageName);
							}
						});
			}
		}

		int newAppAlertTime = preferences.getInt("newAppAlertTime", 0);

		// New app alert
		if (forceUpdateOfferList == true && isLoggedIn && isConfigLoad && isOfferWallEnable) {
			// At most one newApp prompt per 600 after the last one, and each offer at most once
			// per 86400. The first recommended, not-installed offer in list order wins, and offers
			// that are not recommended record nothing.
			if (BrowserLauncher.getTimestamp() >= newAppAlertTime + 600) {
				for (int i = 0; i < offerList.size(); ++i) {
					OfferItem offerItem = (OfferItem)offerList.get(i);
					if (offerItem instanceof DownloadOffer) {
						DownloadOffer item = (DownloadOffer)offerItem;

						int askDownloadOfferAlertTime = preferences.getInt("askDownloadOffer_" + item.getOfferId(), 0);

						if (BrowserLauncher.isAppInstalled(applicationContext, item.getPackageId()) == false && BrowserLauncher.getTimestamp() > askDownloadOfferAlertTime + 86400) {
							if (item.isRecommended()) {
								preferences.edit().putInt("newAppAlertTime", BrowserLauncher.getTimestamp()).commit();
								preferences.edit().putInt("askDownloadOffer_" + item.getOfferId(), BrowserLauncher.getTimestamp()).commit();
								
								Log.v("return newApp");
								
								return new AlertMessage(
										"newApp",
										StringResources.getStringWithArgs(R.string.alert_message_ask_get_free_bonus, new String[]{ TouchSdk.getUnit() }),
										StringResources.getString(R.string.btn_alert_message_collect),
										StringResources.getString(R.string.btn_alert_message_give_up),
										null,
										new AlertMessageTouchSdkCallback() {
											@Override
											public void callback() {
											}
										});
							}
						}
					}

				}
			}
		}

		int contributionAlertTime = preferences.getInt("contributionAlertTime", 0);
		int nextSignAvailableTime = preferences.getInt("nextSignAvailableTime", 0);

		// Contribution alert
		if (BrowserLauncher.getTimestamp() >= nextSignAvailableTime && BrowserLauncher.getTimestamp() >= contributionAlertTime + 600 && forceUpdateOfferList == true) {
			if (isLoggedIn && isConfigLoad && isOfferWallEnable) {
				preferences.edit().putInt("contributionAlertTime", BrowserLauncher.getTimestamp()).commit();
				
				Log.v("return contribution");
				
				return new AlertMessage(
						"contribution", 
						StringResources.getStringWithArgs(R.string.alert_message_ask_get_free_bonus, new String[]{ TouchSdk.getUnit() }),
						StringResources.getString(R.string.btn_alert_message_collect), 
						StringResources.getString(R.string.btn_alert_message_give_up), 
						null,
						new AlertMessageTouchSdkCallback() {
							@Override
							public void callback() {
							}
						});
			}
		}
		
		return null;
	}
	
	/**
	 * With forceUpdateOfferList false this always returns null once initialized, since every alert
	 * branch requires it.
	 */
	public static AlertMessage getLobbyAlertMessage(final Activity activityContext,boolean forceUpdateOfferList) {
		return getAlertMessage(activityContext,forceUpdateOfferList,false);
	}
	
	/**
	 * Counts DownloadOffers that are enabled, recommended and not installed, and
	 * FacebookInviteFriendOffers that are enabled and whose share ready time has passed. Other
	 * offer types never count, and an empty list gives 0.
	 */
	public static int getOfferCount(final Activity activityContext) {
		int count = 0;

		for (int i = 0; i < offerList.size(); ++i) {
			OfferItem item = (OfferItem)offerList.get(i);
			
			if (item instanceof DownloadOffer) {
				DownloadOffer offer = (DownloadOffer)item;
				
				if (offer.isEnabled(activityContext) == true && BrowserLauncher.isAppInstalled(applicationContext, offer.getPackageId()) == false && offer.isRecommended()) {
					count++;
				}
			} else if (item instanceof FacebookInviteFriendOffer) {
				FacebookInviteFriendOffer offer = (FacebookInviteFriendOffer)item;
				
				if (offer.isEnabled(activityContext) == true && BrowserLauncher.getTimestamp() >= offer.getShareReadyTime()) {
					count++;
				}
			}
		}

		return count;
	}
	
	/**
	 * Forces the check but skips the purchase and rate alerts, so only newApp or contribution can
	 * come back.
	 */
	public static AlertMessage getInGameAlertMessage(final Activity activity) {
		return getAlertMessage(activity, true, true);
	}
	
	/**
	 * Disconnects billing if it was set up; the other subsystems are left as they are.
	 */
	public static void onDestroy(Activity activity) {
		if (!isInit) {
			return;
		}

		if (isGoogleBillingInit == true) {
			GoogleBillingController.disconnect(activity);
		}
	}
	
	/**
	 * Null while logged out or after a failed login.
	 */
	public static TouchUser getCurrentUser() {
		return currentUser;
	}

}
