/*
 * Parses a trigger's condition expression and its conditions from JSON. Both keys are optional: a
 * missing conditionExpr leaves the field null, and a missing conditions array leaves an empty
 * list.
 */
package com.growingio.android.sdk.gtouch.data.entity;

import com.growingio.android.sdk.common.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** When a message fires: a boolean expression over the aliases of its conditions. */
public class TriggerFilter {

    public static final String TAG = "TriggerFilter";

    public String conditionExpr;
    public List<TriggerConditions> conditions;

    public static TriggerFilter fromJson(JSONObject jo) {
        if (jo == null) {
            return null;
        }
        try {
            TriggerFilter filter = new TriggerFilter();
            filter.conditionExpr = jo.optString("conditionExpr", null);
            filter.conditions = new ArrayList<>();
            JSONArray joConditions = jo.optJSONArray("conditions");
            if (joConditions != null) {
                for (int i = 0; i < joConditions.length(); ++i) {
                    // A condition that TriggerConditions.fromJson cannot parse is added as null,
                    // so the list may hold nulls while positions still match the JSON; only an
                    // element that is not an object makes the whole filter null.
                    filter.conditions.add(TriggerConditions.fromJson(joConditions.getJSONObject(i)));
                }
            }
            return filter;
        } catch (JSONException e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    public String getConditionExpr() {
        return conditionExpr;
    }

    public List<TriggerConditions> getConditions() {
        return conditions;
    }
}
