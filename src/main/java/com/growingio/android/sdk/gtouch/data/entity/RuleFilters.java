/*
 * Parses an "expr" string together with an "exprs" array of RuleExpr entries. Entries rejected by
 * RuleExpr.fromJson are dropped silently, so the resulting list can be shorter than the JSON
 * array, or empty. A missing key, a non-object element or another JSON error makes the whole
 * RuleFilters null, which Rule treats as a failed rule.
 */
package com.growingio.android.sdk.gtouch.data.entity;

import com.growingio.android.sdk.common.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RuleFilters {

    public static final String TAG = "RuleFilters";

    public String expr;
    public List<RuleExpr> exprs;

    public static RuleFilters fromJson(JSONObject jo) {
        if (jo == null) {
            return null;
        }
        try {
            RuleFilters filter = new RuleFilters();
            // No emptiness check is made here, so an empty expr string is kept as given.
            filter.expr = jo.getString("expr");
            filter.exprs = new ArrayList<>();
            JSONArray joExprs = jo.getJSONArray("exprs");
            for (int i = 0; i < joExprs.length(); ++i) {
                JSONObject joExpr = joExprs.getJSONObject(i);
                RuleExpr ruleExpr = RuleExpr.fromJson(joExpr);
                if (ruleExpr != null) {
                    filter.exprs.add(ruleExpr);
                }
            }
            return filter;
        } catch (JSONException e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    public String getExpr() {
        return expr;
    }

    public List<RuleExpr> getExprs() {
        return exprs;
    }

    @Override
    public String toString() {
        return new StringBuilder("RuleFilters{expr='")
            .append(expr).append('\'').append(", exprs=")
            .append(exprs).append('}')
            .toString();
    }
}
