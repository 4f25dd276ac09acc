/*
 * Turns a JSON object string into a JSONObject or a flat String map, giving an empty result
 * instead of an exception for empty or malformed input.
 */
package com.growingio.android.sdk.gpush.core.utils;

import android.text.TextUtils;

import com.growingio.android.sdk.common.log.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtil {
    public static final String TAG = "StringUtil";

    public static JSONObject string2JSONObject(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return new JSONObject();
        } else {
            try {
                return new JSONObject(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
                return new JSONObject();
            }
        }
    }

    /**
     * getString turns numbers, booleans and nested values into their string form, e.g. {"a":1}
     * maps a to "1". A key whose lookup fails is logged and skipped.
     */
    public static Map<String, String> string2Map(String jsonString) {
        Map<String, String> map = new HashMap<>();

        JSONObject jsonObject = string2JSONObject(jsonString);
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            try {
                String key = keys.next();
                map.put(key, jsonObject.getString(key));
            } catch (JSONException e) {
                Logger.e(TAG, e);
            }
        }
        return map;
    }
}
