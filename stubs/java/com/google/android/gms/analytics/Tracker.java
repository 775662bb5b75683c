// Stand-in for Google Analytics' Tracker: records the hits it is sent and the values set on it.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    /** Every hit sent, with the tracker's values merged in, in order. */
    public static final List<Map<String, String>> sent = new ArrayList<Map<String, String>>();
    /** The values set on the tracker ("&tid" its tracking id, "&uid" the user id, ...). */
    public static final Map<String, String> values = new HashMap<String, String>();

    Tracker(String trackingId) {
        // Values are static, so each new tracker's id replaces every tracker's.
        values.put("&tid", trackingId);
    }

    public void set(String key, String value) {
        values.put(key, value);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> merged = new HashMap<String, String>(values);
        merged.putAll(hit);
        sent.add(merged);
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void enableAutoActivityTracking(boolean enabled) {
    }

    public void enableExceptionReporting(boolean enabled) {
    }
}
