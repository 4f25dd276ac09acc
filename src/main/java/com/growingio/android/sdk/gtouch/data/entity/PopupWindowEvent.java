/*
 * Parses a popup message and exposes its priority, rule and update time through TouchMessage. It
 * requires "id", "name", "priority", "updateAt", a non-empty "content" and a rule accepted by
 * Rule.fromJson, while "state" is optional. The "abTest" object key must be present, but if
 * AbTest.fromJson rejects its contents the popup is still returned with a null abTest. Callers
 * must therefore null-check getAbTest.
 */
package com.growingio.android.sdk.gtouch.data.entity;

import android.text.TextUtils;

import com.growingio.android.sdk.common.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupWindowEvent implements TouchMessage {

    public static final String TAG = "PopupWindowEvent";

    public int id;
    public String name;
    public String content;
    public int priority;

    public long updateAt;

    public String state;

    public Rule rule;
    public AbTest abTest;

    public static PopupWindowEvent fromJson(JSONObject jo) {
        if (jo == null) {
            return null;
        }
        try {
            PopupWindowEvent popupWindowEvent = new PopupWindowEvent();

            popupWindowEvent.id = jo.getInt("id");
            // Unlike content, an empty name is accepted.
            popupWindowEvent.name = jo.getString("name");
            popupWindowEvent.content = jo.getString("content");
            if (TextUtils.isEmpty(popupWindowEvent.content)) {
                return null;
            }
            popupWindowEvent.updateAt = jo.getLong("updateAt");
            // optString without a fallback yields an empty string, not null, when "state" is
            // absent.
            popupWindowEvent.state = jo.optString("state");
            popupWindowEvent.priority = jo.getInt("priority");

            popupWindowEvent.rule = Rule.fromJson(jo.getJSONObject("rule"));
            if (popupWindowEvent.rule == null) {
                return null;
            }

            // getJSONObject throws when the key is missing, so a popup without "abTest" is dropped
            // entirely, whereas an invalid abTest object only leaves this field null.
            popupWindowEvent.abTest = AbTest.fromJson(jo.getJSONObject("abTest"));
            return popupWindowEvent;
        } catch (JSONException e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    public AbTest getAbTest() {
        return abTest;
    }

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public Rule getRule() {
        return rule;
    }

    public String getState() {
        return state;
    }

    @Override
    public long getUpdateAt() {
        return updateAt;
    }

    @Override
    public String toString() {
        return new StringBuilder("PopupWindowEvent{id=")
            .append(id)
            .append(", state='").append(state).append('\'')
            .append(", content='").append(content).append('\'')
            .append(", priority=").append(priority)
            .append(", updateAt=").append(updateAt)
            .append(", rule=").append(rule)
            .append(", abTest=").append(abTest)
            .append('}')
            .toString();
    }
}
