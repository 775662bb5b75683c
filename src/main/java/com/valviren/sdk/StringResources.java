package com.valviren.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Language specific string resources from specified resource XMLs in /res/values.
 * These strings get looked up by ID values.
 */
public class StringResources {

    /**
     * Gets a string value for specified ID in the language resources that the device language is set to.
     * @param resId The resource ID of the string value.
     * @return The language specific value of the string resource.
     */
    public static String getString(int resId) {
        // No arguments, so any placeholders stay in the text as written.
        return getStringWithArgs(resId, new String[0]);
    }

    /**
     * Gets a string value for specified ID and replaces place holders with passed string arguments.
     * String resource can contain "##$N##" place holders where N is the incrementing number being replaced with
     * index + 1 of specified arguments.
     * @param resId The resource ID of the string value.
     * @param args String values to replace the place holders in the string resource.
     * @return The language specific value of the string resource and arguments.
     */
    public static String getStringWithArgs(int resId, String[] args) {
        // Requires TouchSdk.applicationContext to be set before the first lookup.
        return getContextStringWithArgs(TouchSdk.applicationContext, resId, args);
    }

    /**
     * Gets a string value for specified ID for a given context.
     * @param context The context to get string resources from.
     * @param resId The resource ID of the string value.
     * @return The language specific value of the string resource.
     */
    public static String getContextString(Context context, int resId) {
        return getContextStringWithArgs(context, resId, new String[0]);
    }

    /**
     * Gets a string value for specified ID for a given context and replaces place holders with passed string arguments.
     * String resource can contain "##$N##" place holders where N is the incrementing number being replaced with
     * index + 1 of specified arguments.
     * @param context The context to get string resources from.
     * @param resId The resource ID of the string value.
     * @param args String values to replace the place holders in the string resource.
     * @return The language specific value of the string resource and arguments.
     */
    public static String getContextStringWithArgs(Context context, int resId, String[] args) {
        // Uses the application's resources, which setSystemLanguage reconfigures.
        String s = context.getApplicationContext().getString(resId);
        for(int i = 0; i < args.length; ++i) {
            // Placeholders are replaced in argument order. "Get ##$1## coins" with {"50"} gives
            // "Get 50 coins". An argument containing "##$2##" is replaced again on the next pass,
            // and placeholders without an argument remain.
            s = s.replace("##$" + (i + 1) + "##", args[i]);
        }
        return s;
    }

    /**
     * Sets the system language to the specified language.
     * @param language A two-letter the language code to set.
     */
    public static void setSystemLanguage(String language) {
        Log.v("Language setSystemLanguage");
        Resources res = TouchSdk.applicationContext.getResources();
        //변경하고자 하는 언어를 지정한다.
        Configuration newConfig = res.getConfiguration();
        // The language alone: with the device's region, "zh" on a US device would not reach values-zh.
        Locale newLocale = new Locale(language);
        // This also changes the process default locale, which affects formatting everywhere in the
        // app.
        Locale.setDefault(newLocale);
        newConfig.locale = newLocale;
        res.updateConfiguration(newConfig, TouchSdk.applicationContext.getResources().getDisplayMetrics());
    }
}
