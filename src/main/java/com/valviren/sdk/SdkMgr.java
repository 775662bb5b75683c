/*
 * Bridges a Unity game to TouchSdk through static methods that act on UnityPlayer.currentActivity.
 * Methods with an outcome report it through AndroidCallUnity.Callback as a callback name, an
 * SdkConst status and a string payload, usually a JSON object written as text; the others call
 * TouchSdk and return nothing. Google Games login chains into fetchUserByGoogleGameUser, which
 * reports under its own name. Private helpers turn users into JSON and read package info,
 * returning null for a missing user or a failed lookup.
 */
package com.valviren.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SdkMgr {

    /**
     *  初始化SDK
     */
    public static void init(String appName, String key, String lang) {
        // Sets the language on TouchSdk and reports initSdk success with an empty payload at once,
        // without waiting for anything else.
        android.util.Log.d("UseSdk", " ----- init ！！！ ");
        TouchSdk.setLang(UnityPlayer.currentActivity, lang);
        AndroidCallUnity.Callback("initSdk", SdkConst.SUCCESS, "");
    }

    public static void login() {
        android.util.Log.d("UseSdk", "-----  login ！！！ ");
        // The payload carries touchUser, deviceId, versionCode and versionName; if building it
        // throws, the error is only printed and no login callback reaches Unity.
        TouchSdk.login(UnityPlayer.currentActivity, new LoginCallback() {
            @Override
            public void onLogin(TouchUser touchUser) {
                try {
                    android.util.Log.d("TouchSdk", "-----  login 2 ！！！ ");
                    JSONObject json = new JSONObject();
                    json.put("touchUser", touchUser2JsonObject(touchUser));
                    json.put("deviceId", TouchSdk.getDeviceId(UnityPlayer.currentActivity));
                    json.put("versionCode", getVersionCode(UnityPlayer.currentActivity));
                    json.put("versionName", getVersionName(UnityPlayer.currentActivity));
                    AndroidCallUnity.Callback("login", SdkConst.SUCCESS, json.toString());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void loginGoogleGame() {
        TouchSdk.loginGoogleGame(UnityPlayer.currentActivity, new GoogleGameLoginCallback() {
            @Override
            public void onLogin(GoogleGameUser googleGameUser) {
                android.util.Log.d("UseSdk", "loginGoogleGame() onLogin");
                // A null Google Games user is reported as FAILED with the payload "end"; any other
                // user goes on to the TouchUser lookup, which sends its own callback.
                if (googleGameUser == null) {
                    AndroidCallUnity.Callback("loginGoogleGame", SdkConst.FAILED, "end");
                } else {
                    fetchUserByGoogleGameUser(googleGameUser);
                }
            }
        });
    }

    public static void fetchUserByGoogleGameUser(final GoogleGameUser googleGameUser) {
        TouchSdk.fetchUserByGoogleGameUser(UnityPlayer.currentActivity, googleGameUser, new FetchUserByGoogleGameUserCallback() {
            @Override
            public void onFetchUserByGoogleGameUser(Boolean flag, TouchUser touchUser) {
                JSONObject json = new JSONObject();
                try {
                    json.put("flag", flag);
                    json.put("googleUser", googleGameUser2JsonObject(googleGameUser));
                    json.put("touchUser", touchUser2JsonObject(touchUser));
                } catch (Throwable e) {
                    AndroidCallUnity.Callback("fetchUserByGoogleGameUser", SdkConst.FAILED, "");
                    e.printStackTrace();
                }
                AndroidCallUnity.Callback("fetchUserByGoogleGameUser", SdkConst.SUCCESS, json.toString());
            }
        });
    }

    public static void setUserAndLogout(TouchUser touchUser) {
        // The logged-in flag is set before the user is handed to TouchSdk.setUserAndLogout; the
        // payload holds only that user.
        TouchSdk.isLoggedIn = true;
        TouchSdk.setUserAndLogout(UnityPlayer.currentActivity, touchUser);
        JSONObject json = new JSONObject();
        try {
            json.put("touchUser", touchUser2JsonObject(touchUser));
        } catch (Throwable e) {
            AndroidCallUnity.Callback("setUserAndLogout", SdkConst.FAILED, "");
            e.printStackTrace();
        }
        AndroidCallUnity.Callback("setUserAndLogout", SdkConst.SUCCESS, json.toString());
    }

    public static void setTouchSdkListener() {
        TouchSdk.setTouchSdkListener(UnityPlayer.currentActivity, new TouchSdkListener() {
            @Override
            public void onAddCurrency(int amount) {
                // Each currency grant reaches Unity as a setTouchSdkListener SUCCESS whose payload
                // is the amount in decimal, e.g. 50 becomes "50".
                AndroidCallUnity.Callback("setTouchSdkListener", SdkConst.SUCCESS, Integer.toString(amount));
            }
        });
    }

    public static void logoutGoogleGame() {
        TouchSdk.logoutGoogleGame(UnityPlayer.currentActivity);
    }

    public static void bindNetworkUser(NetworkUser networkUser) {
        TouchSdk.bindNetworkUser(UnityPlayer.currentActivity, networkUser, new BindNetworkUserCallback() {
            @Override
            public void onBindNetworkUser(Boolean flag) {
                // After a successful bind, the payload is the user TouchSdk.getCurrentUser
                // returns; a false flag reports FAILED with an empty payload.
                if (flag) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject();
                        json.put("touchUser", touchUser2JsonObject(TouchSdk.getCurrentUser()));
                    } catch (Throwable e) {
                        AndroidCallUnity.Callback("bindNetworkUser", SdkConst.FAILED, "");
                        e.printStackTrace();
                    }
                    AndroidCallUnity.Callback("bindNetworkUser", SdkConst.SUCCESS, json.toString());
                } else {
                    AndroidCallUnity.Callback("bindNetworkUser", SdkConst.FAILED, "");
                }
            }
        });
    }

    public static void logout() {
        TouchSdk.logout(UnityPlayer.currentActivity);
    }

    /**
     * 设置语言
     */
    public static void setLang(String lang) {
        TouchSdk.setLang(UnityPlayer.currentActivity, lang);
    }

    /**
     * 支付
     * 回调函数名 purchaseStart
     */
    public static void purchaseWithGoogleBilling(String productId, final String pid) {
        // pid is echoed back beside result, orderId and productId so the game can match the reply
        // to its request; a failed purchase still arrives with status SUCCESS and result false.
        TouchSdk.purchaseWithGoogleBilling(UnityPlayer.currentActivity, productId, pid, new PurchaseCallback() {
            @Override
            public void onPurchase(Boolean flag, String orderId, String productId) {
                JSONObject json = new JSONObject();
                try {
                    json.put("result", flag);
                    json.put("orderId", orderId);
                    json.put("productId", productId);
                    json.put("pid", pid);
                } catch (Throwable e) {
                    AndroidCallUnity.Callback("purchaseStart", SdkConst.FAILED, "");
                    e.printStackTrace();
                }
                AndroidCallUnity.Callback("purchaseStart", SdkConst.SUCCESS, json.toString());
            }
        });
    }

    public static void getItemsDetailWithGoogleBilling(ArrayList productIdList) {
        // The requested ids are printed to standard output before the lookup.
        System.out.println(productIdList.toString());
        TouchSdk.getItemsDetailWithGoogleBilling(UnityPlayer.currentActivity, productIdList, new GetItemsDetailCallback() {
            @Override
            public void onGetItemsDetail(ArrayList arrayList) {
                // Prices are joined with a trailing bar, e.g. two items give "0.99|1.99|"; a null
                // list answers -1.
                String str = "";
                if (arrayList != null) {
                    for (Object o : arrayList) {
                        // Each element is cast to GoogleBillingItem, and only its price is sent,
                        // in list order.
                        GoogleBillingItem item = (GoogleBillingItem) o;
                        str += item.getPrice() + "|";
                    }
                    android.util.Log.d("TSdk", str);
                    AndroidCallUnity.Callback("getItemsDetail", SdkConst.SUCCESS, str);
                } else {
                    AndroidCallUnity.Callback("getItemsDetail", SdkConst.FAILED, "");
                }
            }
        });
    }

    public static void openAppStore(String pkgId) {
        TouchSdk.openAppStore(UnityPlayer.currentActivity, pkgId);
    }

    public static void addNotificationTask(String tag, String content, String bigTitle1, String bigTitle2, int hours, int minute ) {
        TouchSdk.addNotificationTask(UnityPlayer.currentActivity, tag, content, bigTitle1, bigTitle2, hours, minute);
    }

    public static void removeNotificationTask(String tag) {
        TouchSdk.removeNotificationTask(UnityPlayer.currentActivity, tag);
    }

    public static void shareMessage(String subject, String text, String url) {
        TouchSdk.shareMessage(UnityPlayer.currentActivity, subject, text, url, new ShareCallback() {
            @Override
            public void onShare(boolean isSuccess) {
            }
        });
    }

    public static void showOfferWall() {
        TouchSdk.showOfferWall(UnityPlayer.currentActivity);
    }

    public static void showContribtuion() {
        TouchSdk.showContribtuion(UnityPlayer.currentActivity);
    }

    public static void contactCs() {
        // The customer-service call receives an empty map.
        Map<String, String> map = new HashMap<>();
        TouchSdk.contactCs(UnityPlayer.currentActivity, map);
    }

    public static void getOfferCount() {
        int count = TouchSdk.getOfferCount(UnityPlayer.currentActivity);
        // The count is sent as its decimal string, e.g. 3 becomes "3".
        AndroidCallUnity.Callback("getOfferCount", SdkConst.SUCCESS, "" + count);
    }

    /**
     *  游戏版本
     */
    public static String getVersionName(Context context) {
        // Both version getters read from getPackageInfo, which returns null if the lookup threw.
        return getPackageInfo(context).versionName;
    }

    /**
     * 游戏版本号
     */
    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    /**
     * Looks up this app's own package; any exception is printed and null is returned.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    private static JSONObject touchUser2JsonObject(TouchUser user) {
        JSONObject json = null;
        // A null user gives null, so put on the caller's JSONObject drops that key; a put failing
        // inside leaves only the fields added before it.
        if (user == null) {
            android.util.Log.d("TouchSdk", "touchUser2JsonObject() user is null");
        } else {
            json = new JSONObject();
            try {
                json.put("uid", user.getUid());
                json.put("name", user.getName());
                json.put("token", user.getToken());
                json.put("accessToken", user.getAccessToken());
                json.put("googleId", user.getGoogleId());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    private static JSONObject googleGameUser2JsonObject(GoogleGameUser user) {
        JSONObject json = null;
        // Same rule as touchUser2JsonObject: null for a null user, and a partial object if a put
        // fails.
        if (user == null) {
            android.util.Log.d("TouchSdk", "googleGameUser2JsonObject() user is null");
        } else {
            json = new JSONObject();
            try {
                json.put("network", user.getNetwork());
                json.put("playerId", user.getPlayerId());
                json.put("playerName", user.getPlayerName());
                json.put("playerAvaterUrl", user.getPlayerAvaterUrl());
                json.put("playerToken", user.getPlayerToken());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return json;
    }

}
