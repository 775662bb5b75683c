/*
 * Sends signed requests to the SDK API and checks signed replies. post builds a form map from the
 * action, its JSON data and shared TouchSdk state, signs it with computeHash, and posts it
 * asynchronously; the caller's callback is wrapped in a RequestCallback. parseResponse turns a raw
 * reply body into a JSON object with result, resultCode and data. For replies marked successful,
 * it recomputes the same kind of hash over the reply fields and compares it with the server's
 * hash.
 */
package com.valviren.sdk;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to connect to the SDK API.
 */
public class ApiClient {
    /**
     * Creates an cryptographic hash that is used to verify the validity of
     * requests and responses.
     *
     * @param map Map to compute the hash of.
     * @return A hash that can be used to verify the validity of a request or
     * response.
     */
    private static String computeHash(Map map) {
        // Keys are sorted so the hash does not depend on HashMap order, and values are joined in
        // key order. For example, {b:"2", a:"1"} becomes "1|2" before the secret is added.
        SortedSet keys = new TreeSet(map.keySet());
        Iterator itr = keys.iterator();
        // This flag is true only for the first key, so '|' goes between values but never before
        // the first one.
        Boolean addPipe = true;
        String value = "";
        String pipe = "|";

        while (itr.hasNext()) {
            String key = (String) itr.next();
            if (addPipe) {
                addPipe = false;
            } else {
                value = value + pipe;
            }

            // A key with a null value still adds an empty value, so its separator stays in place.
            // For example, {a:"1", b:null} gives "1|".
            String thisVal = (String) map.get(key);
            if (thisVal == null) {
                thisVal = "";
            }
            value = value + thisVal;
        }

        // The secret is appended right after the last value, with no separator.
        value = value + TouchSdk.secret;
        return md5Hex(value);
    }

    private static Map buildParams(String action, JSONObject data) {
        Map params = new HashMap();

        params.put("action", action);
        params.put("appKey", TouchSdk.appKey);
        params.put("data", data.toString());
        params.put("token", TouchSdk.isLoggedIn ? TouchSdk.currentUser.getToken() : "");
        params.put("lang", TouchSdk.lang);
        params.put("deviceId", TouchSdk.deviceId);
        params.put("version", "1");
        params.put("appVersionCode", TouchSdk.appVersionCode);
        // The hash covers only the entries put before this line, and the hash entry itself is not
        // included. A new parameter must be added above this line to be signed.
        params.put("hash", computeHash(params));
        return params;
    }

    protected static JSONObject parseResponse(String inputJson) {
        boolean result = false;
        JSONObject json = null;
        try {
            json = new JSONObject();
            // An empty body is reported as request_1 with empty data. A null body is not equal to
            // "", so it throws below and is reported as request_3.
            if ("".equals(inputJson)) {
                json.put("result", false);
                json.put("resultCode", "request_1");
                json.put("data", new JSONObject());
            } else {
                JSONObject responseJson = new JSONObject(inputJson);
                Map responseMap = new HashMap();

                // getString throws when a key is missing, and that case ends in the request_3
                // branch.
                responseMap.put("result", responseJson.getString("result"));
                responseMap.put("resultCode", responseJson.getString("resultCode"));
                responseMap.put("data", responseJson.getString("data"));

                String data = responseJson.getString("data");

                // The call counts as successful only when the server's result string is exactly
                // "true".
                result = responseJson.getString("result").compareTo("true")==0;
                json.put("result", result);
                json.put("resultCode", responseJson.getString("resultCode"));

                // An empty JSON array "[]" is replaced by an empty object, because parsing "[]" as
                // a JSONObject would throw.
                if (data.compareTo("[]") == 0) {
                    json.put("data", new JSONObject());
                } else {
                    json.put("data", new JSONObject(data));
                }

                // Only successful replies are verified. On a mismatch, the whole result is
                // replaced with request_2 and empty data.
                if (result) {
                    String hash = responseJson.getString("hash");
                    responseJson.remove("hash");
                    // The expected hash is built from only result, resultCode and data, as
                    // strings, plus the secret. Removing "hash" from responseJson does not affect
                    // it.
                    String myHash = computeHash(responseMap);
                    // if hash we computed does not equal hash from server
                    if (myHash.compareTo(hash) != 0) {
                        json.put("result", false);
                        json.put("resultCode", "request_2");
                        json.put("data", new JSONObject());
                    }
                }
            }
        } catch (Exception e) {
            // Any parse or lookup failure turns the result into request_3 with empty data.
            e.printStackTrace();
            try {
                json.put("result", false);
                json.put("resultCode", "request_3");
                json.put("data", new JSONObject());
            } catch(JSONException je) {

            }
        }

        return json;
    }

    /**
     * Returns "" when MD5 or UTF-8 is unavailable; otherwise it returns 32 lowercase hex
     * characters.
     */
    private static String md5Hex(String message) {
        String output = "";
        byte[] hash = null;

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            hash = md.digest(message.getBytes("UTF-8"));
        } catch (Exception e) {
            return output;
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // The mask maps a signed byte to 0–255. For example, -1 becomes 255, which is "ff".
            int i = b & 0xFF;

            // Single-digit values get a leading zero, so 0x0a is written as "0a" and not "a".
            if (i < 0x10) {
                hex.append('0');
            }

            hex.append(Integer.toHexString(i));
        }

        output = hex.toString();
        return output;
    }

    public void post(String action, JSONObject data, ResultCallback callback) {
        Map params = buildParams(action, data);
        HttpRequestHelper requestHelper = new HttpRequestHelper();
        // The endpoint can be replaced with the touchsdk.api.url system property.
        requestHelper.postFormAsync(System.getProperty("touchsdk.api.url", "https://api.gameservice.example/sdk/"), params, new RequestCallback(callback));
    }
}
