/*
 * Builds an AbTest value from a JSON object. It requires non-empty "dimension" and "symbol"
 * strings and a "ctrlGroup" boolean. A missing key, an empty string or a JSON error yields null
 * instead of a partial object, so fromJson only returns fully populated instances.
 */
package com.growingio.android.sdk.gtouch.data.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.growingio.android.sdk.common.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AbTest {

    public static final String TAG = "AbTest";

    public String dimension;
    public String symbol;
    public boolean ctrlGroup;

    /**
     * Returns null for a null input. A JSONException is logged under TAG rather than thrown.
     */
    public static AbTest fromJson(JSONObject jo) {
        if (jo == null) {
            return null;
        }
        try {
            AbTest abtest = new AbTest();
            abtest.dimension = jo.getString("dimension");
            // getString throws when the key is missing, so this check only catches a value that is
            // present but empty.
            if (TextUtils.isEmpty(abtest.dimension)) {
                return null;
            }
            abtest.symbol = jo.getString("symbol");
            if (TextUtils.isEmpty(abtest.symbol)) {
                return null;
            }
            abtest.ctrlGroup = jo.getBoolean("ctrlGroup");
            return abtest;
        } catch (JSONException e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    public String getDimension() {
        return dimension;
    }

    public String getSymbol() {
        return symbol;
    }

    public boolean isCtrlGroup() {
        return ctrlGroup;
    }

    @NonNull
    @Override
    public String toString() {
        return new StringBuilder("AbTest{dimension='")
            .append(dimension).append('\'').append(", symbol='")
            .append(symbol).append('\'').append(", ctrlGroup=")
            .append(ctrlGroup).append('}')
            .toString();
    }
}
