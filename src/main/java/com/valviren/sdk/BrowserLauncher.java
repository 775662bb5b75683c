package com.valviren.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Static helpers for time, app and device info, installed apps, store pages and formatting.
 */
final class BrowserLauncher {
    /**
     * Not instantiable; every member is static.
     */
    private BrowserLauncher() {
    }

    /** Seconds since the epoch. */
    static int getTimestamp() {
        // Truncates to whole seconds, e.g. 12,999 ms gives 12.
        return (int) (System.currentTimeMillis() / 1000);
    }

    static String getAppName(Activity activity) {
        return activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
    }

    static int getAppVersionCode(Activity activity) {
        PackageInfo info = getPackageInfo(activity, activity.getPackageName());
        // 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    static String getAppVersionName(Activity activity) {
        PackageInfo info = getPackageInfo(activity, activity.getPackageName());
        // "" when the package info cannot be read.
        return info == null ? "" : info.versionName;
    }

    /**
     * The activity argument is not used; the value comes from Build.
     */
    static String getOsVersion(Activity activity) {
        return Build.VERSION.RELEASE;
    }

    static int getSdkVersion(Activity activity) {
        return Build.VERSION.SDK_INT;
    }

    static String getDeviceModel(Activity activity) {
        return Build.MODEL;
    }

    static String getDeviceManufacturer(Activity activity) {
        return Build.MANUFACTURER;
    }

    /** A stored device id is valid when there is one (preferences answer "" when none is stored). */
    static boolean isValidDeviceId(String deviceId) {
        return deviceId != null && !deviceId.equals("");
    }

    static boolean isAppInstalled(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    /** False for a null intent or one that no activity handles. */
    static boolean isIntentAvailable(Context context, Intent intent) {
        return intent != null && !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /** Opens the store page of the app, in the browser when no store app handles market://. */
    static void openAppStore(Activity activity, String packageName) {
        openStore(activity, "details?id=" + packageName);
    }

    /** Like openAppStore, with the install referrer attached. */
    static void openMarket(Activity activity, String packageName, String referrer) {
        // Uri.encode keeps the referrer's own & and = inside the one parameter, e.g. "a=1&b=2"
        // becomes "a%3D1%26b%3D2".
        openStore(activity, "details?id=" + packageName + "&referrer=" + Uri.encode(referrer));
    }

    /** Launches the installed app, if it has a launch intent. */
    static void openPackage(Activity activity, String packageName) {
        // null when the package is not installed or has no launcher activity; nothing is started
        // then.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    /** The "referrer" query parameter of the link, "" when it has none. */
    static String extractReferrer(Uri uri) {
        String referrer = uri.getQueryParameter("referrer");
        return referrer == null ? "" : referrer;
    }

    /** Groups thousands, e.g. 12,345. */
    static String formatNumber(int number) {
        // Locale.US fixes the comma as separator whatever the device locale, e.g. 1234567 gives
        // "1,234,567".
        return String.format(Locale.US, "%,d", number);
    }

    static String join(String separator, String[] parts) {
        return TextUtils.join(separator, parts);
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives null, which the callers read as not installed or version 0.
            return null;
        }
    }

    private static void openStore(Activity activity, String query) {
        try {
            // The store app is tried first. Only ActivityNotFoundException, meaning no store app,
            // falls back to the web page with the same query.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + query)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + query)));
        }
    }
}
