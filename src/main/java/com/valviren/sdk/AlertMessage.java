/*
 * Holds the data for an alert: a type, message text, two button labels, optional parameters and
 * the callback to run. The short constructor fills the buttons with the localized confirm and
 * cancel strings and leaves parameters null, so getParameters returns null for alerts built that
 * way.
 */
package com.valviren.sdk;

import java.util.HashMap;
import java.util.Map;

public class AlertMessage {
    private AlertMessageCallback callback;
    /**
     * These empty-string defaults are always overwritten by the constructor, so a null argument
     * still gives a null getter result.
     */
    private String message = "";
    private String negativeButtonText = "";
    private Map parameters;
    private String positiveButtonText = "";
    private String type = "";

    public AlertMessage(String type, String message, AlertMessageCallback callback) {
        this(type, message, StringResources.getString(R.string.btn_confirm), StringResources.getString(R.string.btn_cancel), null, callback);
    }

    /**
     * Stores each argument as given, with no null checks, and logs the type when the alert is
     * created.
     */
    public AlertMessage(String type, String message, String positiveButtonText, String negativeButtonText, HashMap parameters, AlertMessageCallback callback) {
        this.type = type;
        this.positiveButtonText = positiveButtonText;
        this.negativeButtonText = negativeButtonText;
        this.message = message;
        this.parameters = parameters;
        this.callback = callback;
        Log.v("New Alert Message: " + type);
    }

    public String getType() {
        return this.type;
    }

    public String getPositiveButtonText() {
        return this.positiveButtonText;
    }

    public String getNegativeButtonText() {
        return this.negativeButtonText;
    }

    public String getMessage() {
        return this.message;
    }

    public Map getParameters() {
        return this.parameters;
    }

    public AlertMessageCallback getCallback() {
        return this.callback;
    }
}
