package com.growingio.android.sdk.gtouch.event;

import android.text.TextUtils;

import com.growingio.android.sdk.common.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 埋点事件：事件名、事件类型与事件变量。The variables are kept as a JSONObject; TouchDatabase stores
 * their string form and builds the event again from it.
 */
public class TrackEvent {

    public static final String TAG = "TrackEvent";

    public final String mEventName;

    public final String mType;

    public final JSONObject mVariables;

    /**
     * Empty or malformed variables give an empty object, never null.
     */
    public TrackEvent(String eventName, String type, String variables) {
        mEventName = eventName;
        mType = type;
        JSONObject parsed = new JSONObject();
        if (!TextUtils.isEmpty(variables)) {
            try {
                parsed = new JSONObject(variables);
            } catch (JSONException e) {
                Logger.e(TAG, e);
            }
        }
        mVariables = parsed;
    }

    public String getEventName() {
        return mEventName;
    }

    public String getType() {
        return mType;
    }

    public JSONObject getVariables() {
        return mVariables;
    }

    /**
     * The variable as text (the number 5 gives "5"), or fallback when it is missing.
     */
    public String optVariableString(String key, String fallback) {
        return mVariables.optString(key, fallback);
    }

    /**
     * The variable as a number, or fallback when it is missing or not a number.
     */
    public double optVariableDouble(String key, double fallback) {
        return mVariables.optDouble(key, fallback);
    }
}
