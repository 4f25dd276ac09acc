/*
 * Parses the display rule that BannerItemInfo, PopupWindowEvent and SplashContent each require.
 * The nested RuleFilters and TriggerFilter objects are parsed first and must both succeed. After
 * them, "target" and "clickMode" are optional, while "startAt", "endAt", "triggerCd" and "limit"
 * are required numbers. A null from either nested parser, or any JSON error, makes fromJson return
 * null, which in turn discards the owning message.
 */
package com.growingio.android.sdk.gtouch.data.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import com.growingio.android.sdk.common.log.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

public class Rule {

    public static final String TAG = "Rule";

    public String target;
    public RuleFilters filters;
    public TriggerFilter triggerFilter;
    public long startAt;
    public long endAt;
    public long triggerCd;
    public String clickMode;
    public int limit;

    /**
     * Accepted click-mode values. fromJson substitutes CLICK_MODE_DISPOSABLE when the key is
     * absent or empty.
     */
    public static final String CLICK_MODE_LOOP = "loop";
    public static final String CLICK_MODE_DISPOSABLE = "disposable";

    /**
     * Source-retention string def used only for lint checks. It has no effect at runtime, and
     * fromJson keeps an unrecognised clickMode string unchanged.
     */
    @StringDef({CLICK_MODE_LOOP, CLICK_MODE_DISPOSABLE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ClickMode {
    }

    public static Rule fromJson(JSONObject jo) {
        if (jo == null) {
            return null;
        }
        try {
            Rule rule = new Rule();
            rule.filters = RuleFilters.fromJson(jo.getJSONObject("filters"));
            if (rule.filters == null) {
                return null;
            }
            rule.triggerFilter = TriggerFilter.fromJson(jo.getJSONObject("triggerFilter"));
            if (rule.triggerFilter == null) {
                return null;
            }
            // A missing target becomes an empty string rather than null.
            rule.target = jo.optString("target");
            rule.startAt = jo.getLong("startAt");
            rule.endAt = jo.getLong("endAt");
            rule.triggerCd = jo.getLong("triggerCd");
            rule.clickMode = jo.optString("clickMode");
            // Because of this default, a Rule built by fromJson never has a null or empty
            // clickMode, which the @NonNull getter relies on.
            if (TextUtils.isEmpty(rule.clickMode)) {
                rule.clickMode = CLICK_MODE_DISPOSABLE;
            }
            rule.limit = jo.getInt("limit");
            return rule;
        } catch (JSONException e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    @NonNull
    public String getClickMode() {
        return clickMode;
    }

    public long getEndAt() {
        return endAt;
    }

    public RuleFilters getFilters() {
        return filters;
    }

    public int getLimit() {
        return limit;
    }

    public long getStartAt() {
        return startAt;
    }

    public String getTarget() {
        return target;
    }

    public long getTriggerCd() {
        return triggerCd;
    }

    public TriggerFilter getTriggerFilter() {
        return triggerFilter;
    }

    @Override
    public String toString() {
        return new StringBuilder("Rule{target='")
            .append(target).append('\'')
            .append(", filters=").append(filters)
            .append(", startAt=").append(startAt)
            .append(", endAt=").append(endAt)
            .append(", triggerCd=").append(triggerCd)
            .append(", clickMode=").append(clickMode)
            .append(", limit=").append(limit)
            .append('}')
            .toString();
    }
}
