/*
 * Parses a filter made of the "dim", "op" and "valueType" strings and a "values" string array.
 * Unlike the other rule entities, it makes no emptiness checks, so empty strings and an empty
 * values list are accepted. Only a missing key, a wrong type or another JSON error makes fromJson
 * log and return null.
 */
package com.growingio.android.sdk.gtouch.data.entity;

import com.growingio.android.sdk.common.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DimFilters {

    public static final String TAG = "DimFilters";

    public String dim;
    public String op;
    public String valueType;
    public List<String> values;

    public static DimFilters fromJson(JSONObject jo) {
        if (jo == null) {
            return null;
        }
        try {
            DimFilters dimFilters = new DimFilters();
            dimFilters.dim = jo.getString("dim");
            dimFilters.op = jo.getString("op");
            dimFilters.valueType = jo.getString("valueType");
            JSONArray joValues = jo.getJSONArray("values");
            // A new list is built on each parse, so values is non-null on every instance fromJson
            // returns, though it may be empty.
            dimFilters.values = new ArrayList<>();
            for (int i = 0; i < joValues.length(); ++i) {
                dimFilters.values.add(joValues.getString(i));
            }
            return dimFilters;
        } catch (JSONException e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    public String getDim() {
        return dim;
    }

    public String getOp() {
        return op;
    }

    public String getValueType() {
        return valueType;
    }

    public List<String> getValues() {
        return values;
    }

    @Override
    public String toString() {
        return new StringBuilder("DimFilters{dim='")
            .append(dim).append('\'').append(", op='")
            .append(op).append('\'').append(", valueType='")
            .append(valueType).append('\'').append(", values=")
            .append(values).append('}')
            .toString();
    }
}
