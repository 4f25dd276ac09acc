/*
 * Parses one banner message from JSON and exposes its priority, rule and update time through the
 * TouchMessage methods it overrides. Every field is required: numeric "id", "index", "priority"
 * and "updateAt", non-empty "name" and "content", and a "rule" object that Rule.fromJson must
 * accept. Any failure returns null, and BannerInfo then drops the item.
 */
package com.growingio.android.sdk.gtouch.data.entity;

import android.text.TextUtils;

import com.growingio.android.sdk.common.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerItemInfo implements TouchMessage {

    public static final String TAG = "BannerItemInfo";

    public int id;
    /**
     * Position key matched by BannerInfo.getItemsAtIndex; several items may share one index.
     */
    public int index;
    public String name;
    public String content;
    public int priority;
    public long updateAt;
    public Rule rule;

    public static BannerItemInfo fromJson(JSONObject jo) {
        if (jo == null) {
            return null;
        }
        try {
            BannerItemInfo item = new BannerItemInfo();
            item.id = jo.getInt("id");
            item.index = jo.getInt("index");
            item.name = jo.getString("name");
            if (TextUtils.isEmpty(item.name)) {
                return null;
            }
            item.content = jo.getString("content");
            if (TextUtils.isEmpty(item.content)) {
                return null;
            }
            item.priority = jo.getInt("priority");
            item.updateAt = jo.getLong("updateAt");
            // The nested rule is parsed last, so a rejected rule discards an item whose other
            // fields were already read successfully.
            item.rule = Rule.fromJson(jo.getJSONObject("rule"));
            if (item.rule == null) {
                return null;
            }
            return item;
        } catch (JSONException e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public int getIndex() {
        return index;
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

    @Override
    public long getUpdateAt() {
        return updateAt;
    }

    @Override
    public String toString() {
        return new StringBuilder("BannerItemInfo{id=")
            .append(id)
            .append(", index=").append(index)
            .append(", name='").append(name).append('\'')
            .append(", content='").append(content).append('\'')
            .append(", priority=").append(priority)
            .append(", updateAt=").append(updateAt)
            .append(", rule=").append(rule)
            .append('}')
            .toString();
    }
}
