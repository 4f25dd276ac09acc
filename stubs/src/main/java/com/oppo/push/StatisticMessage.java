// Stand-in for the OPPO push SDK's statistics message (not served by any registry; obfuscated as h.m.b.a.b.c, and its support check as h.a.a.w.d_2.H, in the tree; named here by what the callers do): no statistics service takes the messages here.
package com.oppo.push;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class StatisticMessage {

    private final String appPackage;
    private final String eventId;
    private final String property;

    public StatisticMessage(String appPackage, String eventId, String property) {
        this.appPackage = appPackage;
        this.eventId = eventId;
        this.property = property;
    }

    /** The message as JSON text; a null field is left out. */
    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("appPackage", appPackage);
            json.put("eventId", eventId);
            json.put("property", property);
        } catch (JSONException e) {
            return "";
        }
        return json.toString();
    }

    /** Whether the push service takes statistics messages; there is no such service here. */
    public static boolean isSupportStatisticByMcs(Context context) {
        return false;
    }
}
