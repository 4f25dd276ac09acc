/*
 * Parses a banner group from JSON. "key" and "name" must be non-empty, "isOften" must be a
 * boolean, and each element of the "messages" array is handed to BannerItemInfo.fromJson. Items
 * that fail to parse are skipped, while a missing field or a non-object element discards the whole
 * banner. getItemsAtIndex then picks items out of the parsed list by their index value.
 */
package com.growingio.android.sdk.gtouch.data.entity;

import android.text.TextUtils;

import com.growingio.android.sdk.common.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerInfo {

    public static final String TAG = "BannerInfo";

    public String key;
    public String name;
    public boolean isOften;
    /**
     * Initialised eagerly, so a banner parsed from an empty "messages" array still has a non-null,
     * empty list.
     */
    public List<BannerItemInfo> items = new ArrayList<>();


    public static BannerInfo fromJson(JSONObject jo) {
        if (jo == null) {
            return null;
        }
        try {
            BannerInfo banner = new BannerInfo();
            banner.key = jo.getString("key");
            if (TextUtils.isEmpty(banner.key)) {
                return null;
            }
            banner.name = jo.getString("name");
            if (TextUtils.isEmpty(banner.name)) {
                return null;
            }
            banner.isOften = jo.getBoolean("isOften");
            JSONArray items = jo.getJSONArray("messages");
            // An element that is not a JSON object makes getJSONObject throw, which aborts the
            // whole banner rather than skipping that entry.
            for (int i = 0; i < items.length(); ++i) {
                JSONObject item = items.getJSONObject(i);
                BannerItemInfo bannerItem = BannerItemInfo.fromJson(item);
                if (bannerItem != null) {
                    banner.items.add(bannerItem);
                }
            }
            return banner;
        } catch (JSONException e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    public List<BannerItemInfo> getBannerItems() {
        return items;
    }

    /**
     * Scans every item and collects those whose index equals the argument, keeping list order. For
     * items with indexes 0, 1, 0, index 0 returns the first and third. The result is a fresh list,
     * empty when nothing matches.
     */
    public List<BannerItemInfo> getItemsAtIndex(int index) {
        List<BannerItemInfo> itemList = new ArrayList<>();
        for (BannerItemInfo item : items) {
            if (item.getIndex() == index) {
                itemList.add(item);
            }
        }
        return itemList;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public boolean isOften() {
        return isOften;
    }

    @Override
    public String toString() {
        return new StringBuilder("BannerInfo{key='")
            .append(key).append('\'').append(", name='")
            .append(name).append('\'').append(", isOften='")
            .append(isOften).append('\'').append(", items=")
            .append(items).append('}')
            .toString();
    }
}
