/*
 * Parses one trigger condition from a JSON object into public fields that the getters return
 * unchanged. fromJson requires alias, key, aggregator, op and a values array, and reads
 * measurementType and attribute only when present. Each dimension filter is parsed through
 * DimFilters.fromJson. If a required field is missing or has the wrong type, the whole condition
 * becomes null and the error is logged under TAG.
 */
package com.growingio.android.sdk.gtouch.data.entity;

import com.growingio.android.sdk.common.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One condition of a trigger: today's events of a key, kept by their dimension filters, counted
 * or summed over an attribute and compared with the values.
 */
public class TriggerConditions {

    public static final String TAG = "TriggerConditions";

    public String alias;
    public String key;
    public String measurementType;
    public String aggregator;
    public String attribute;
    public String op;
    public List<String> values;
    public List<DimFilters> dimFilters;

    /**
     * A null object gives null without logging anything.
     */
    public static TriggerConditions fromJson(JSONObject jo) {
        if (jo == null) {
            return null;
        }
        try {
            TriggerConditions conditions = new TriggerConditions();
            conditions.alias = jo.getString("alias");
            conditions.key = jo.getString("key");
            // When the key is absent, optString with a null fallback leaves the field null, so
            // readers must check measurementType and attribute for null.
            conditions.measurementType = jo.optString("measurementType", null);
            conditions.aggregator = jo.getString("aggregator");
            conditions.attribute = jo.optString("attribute", null);
            conditions.op = jo.getString("op");
            conditions.values = new ArrayList<>();
            // getJSONArray throws when values is missing or is not an array, so values is
            // required; getString reads each element as text.
            JSONArray joValues = jo.getJSONArray("values");
            for (int i = 0; i < joValues.length(); ++i) {
                conditions.values.add(joValues.getString(i));
            }
            conditions.dimFilters = new ArrayList<>();
            // dimFilters is optional: when it is absent the list stays empty rather than null, but
            // an element that is not an object throws and voids the whole condition.
            JSONArray joFilters = jo.optJSONArray("dimFilters");
            if (joFilters != null) {
                for (int i = 0; i < joFilters.length(); ++i) {
                    conditions.dimFilters.add(DimFilters.fromJson(joFilters.getJSONObject(i)));
                }
            }
            return conditions;
        } catch (JSONException e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    public String getAlias() {
        return alias;
    }

    public String getKey() {
        return key;
    }

    public String getMeasurementType() {
        return measurementType;
    }

    public String getAggregator() {
        return aggregator;
    }

    public String getAttribute() {
        return attribute;
    }

    public String getOp() {
        return op;
    }

    public List<String> getValues() {
        return values;
    }

    public List<DimFilters> getDimFilters() {
        return dimFilters;
    }
}
