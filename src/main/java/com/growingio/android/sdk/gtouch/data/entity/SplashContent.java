/*
 * Parses a splash screen entry. "id", "name", "priority" and "updateAt" are required, "imageUrl"
 * and "ctaUrl" must be non-empty, and a rule accepted by Rule.fromJson is required, while "state"
 * is optional. Any failure logs and returns null, so TouchEventConfig skips the entry. Unlike the
 * popup and banner messages, it does not implement TouchMessage. Its setters keep instances
 * mutable after parsing.
 */
package com.growingio.android.sdk.gtouch.data.entity;

import android.text.TextUtils;

import com.growingio.android.sdk.common.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashContent {

    public static final String TAG = "SplashContent";

    public int id;
    public String name;
    public String imageUrl;
    public String ctaUrl;

    public int priority;

    public long updateAt;

    public String state;

    public Rule rule;

    public static SplashContent fromJson(JSONObject jo) {
        if (jo == null) {
            return null;
        }
        try {
            SplashContent splash = new SplashContent();
            splash.id = jo.getInt("id");
            splash.name = jo.getString("name");
            splash.imageUrl = jo.getString("imageUrl");
            if (TextUtils.isEmpty(splash.imageUrl)) {
                return null;
            }
            splash.ctaUrl = jo.getString("ctaUrl");
            if (TextUtils.isEmpty(splash.ctaUrl)) {
                return null;
            }
            splash.updateAt = jo.getLong("updateAt");
            // With a null fallback, an absent "state" leaves this field null, whereas
            // PopupWindowEvent stores an empty string.
            splash.state = jo.optString("state", null);
            splash.priority = jo.getInt("priority");
            // Rule parsing comes last, so a rejected rule drops the whole splash even when its
            // URLs were valid.
            splash.rule = Rule.fromJson(jo.getJSONObject("rule"));
            if (splash.rule == null) {
                return null;
            }
            return splash;
        } catch (JSONException e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    public String getCtaUrl() {
        return ctaUrl;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public int getPriority() {
        return priority;
    }

    public Rule getRule() {
        return rule;
    }

    public String getState() {
        return state;
    }

    public long getUpdateAt() {
        return updateAt;
    }

    /**
     * The setters bypass the checks in fromJson, so values such as an empty ctaUrl or a null rule
     * can be set here.
     */
    public void setCtaUrl(String ctaUrl) {
        this.ctaUrl = ctaUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setRule(Rule rule) {
        this.rule = rule;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setUpdateAt(long updateAt) {
        this.updateAt = updateAt;
    }

    @Override
    public String toString() {
        return new StringBuilder("SplashContent{id=")
            .append(id)
            .append(", state='").append(state).append('\'')
            .append(", imageUrl='").append(imageUrl).append('\'')
            .append(", ctaUrl='").append(ctaUrl).append('\'')
            .append(", priority=").append(priority)
            .append(", updateAt=").append(updateAt)
            .append(", rule=").append(rule)
            .append('}')
            .toString();
    }
}
