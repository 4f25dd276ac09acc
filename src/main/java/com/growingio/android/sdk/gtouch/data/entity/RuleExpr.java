/*
 * Parses a single expression entry with "symbol", "type", "key", "op", "valueType" and a "values"
 * string array. "symbol", "key" and "op" must be non-empty, and the values list must contain at
 * least one element. Otherwise fromJson returns null and RuleFilters leaves the entry out. "type"
 * is optional and falls back to FILTER_TYPE_LOGIN_USER.
 */
package com.growingio.android.sdk.gtouch.data.entity;

import android.text.TextUtils;

import com.growingio.android.sdk.common.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RuleExpr {

    public static final String TAG = "RuleExpr";

    public String symbol;
    public String type;
    public String key;
    public String op;
    public String valueType;
    public List<String> values;

    /**
     * Filter categories stored in type; an absent key resolves to the login-user one.
     */
    public static final String FILTER_TYPE_VISITOR = "visitorFilter";
    public static final String FILTER_TYPE_LOGIN_USER = "loginUserFilter";

    public static RuleExpr fromJson(JSONObject jo) {
        if (jo == null) {
            return null;
        }
        try {
            RuleExpr ruleExpr = new RuleExpr();
            ruleExpr.symbol = jo.getString("symbol");
            if (TextUtils.isEmpty(ruleExpr.symbol)) {
                return null;
            }
            // The fallback applies only when the "type" key is missing.
            ruleExpr.type = jo.optString("type", FILTER_TYPE_LOGIN_USER);
            if (!FILTER_TYPE_VISITOR.equals(ruleExpr.type) && !FILTER_TYPE_LOGIN_USER.equals(ruleExpr)) {
                ruleExpr.type = FILTER_TYPE_LOGIN_USER;
            }
            ruleExpr.key = jo.getString("key");
            if (TextUtils.isEmpty(ruleExpr.key)) {
                return null;
            }
            ruleExpr.op = jo.getString("op");
            if (TextUtils.isEmpty(ruleExpr.op)) {
                return null;
            }
            // valueType itself may be empty; only the key's presence is required.
            ruleExpr.valueType = jo.getString("valueType");
            JSONArray joValues = jo.getJSONArray("values");
            ruleExpr.values = new ArrayList<>();
            for (int i = 0; i < joValues.length(); ++i) {
                ruleExpr.values.add(joValues.getString(i));
            }
            // An empty array is rejected: "values": [] yields null even when symbol, key and op
            // are valid.
            if (ruleExpr.values.isEmpty()) {
                return null;
            }

            return ruleExpr;
        } catch (JSONException e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    public String getKey() {
        return key;
    }

    public String getOp() {
        return op;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getType() {
        return type;
    }

    public String getValueType() {
        return valueType;
    }

    public List<String> getValues() {
        return values;
    }

    @Override
    public String toString() {
        return new StringBuilder("RuleExpr{symbol='")
            .append(symbol).append('\'').append(", type='")
            .append(type).append('\'').append(", key='")
            .append(key).append('\'').append(", op='")
            .append(op).append('\'').append(", valueType='")
            .append(valueType).append('\'').append(", values=")
            .append(values).append('}')
            .toString();
    }
}
