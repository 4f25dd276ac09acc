/*
 * Top-level parser that turns a JSON string into lists of splash screens, popups and banners plus
 * the id mappings. It hands each array element to the matching entity parser and keeps only
 * non-null results, so one bad entry is skipped rather than failing the config. The "splashs",
 * "popupWindows" and "idMappings" keys are required, and a missing one makes fromJson return null,
 * while "banners" is optional. The lists are created at construction, so they are never null, only
 * possibly empty.
 */
package com.growingio.android.sdk.gtouch.data.entity;

import android.text.TextUtils;

import com.growingio.android.sdk.common.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TouchEventConfig {

    public static final String TAG = "TouchEventConfig";

    public IdMappings idMappings;
    public List<SplashContent> splashs = new ArrayList<>();
    public List<PopupWindowEvent> popupWindows = new ArrayList<>();
    public List<BannerInfo> banners = new ArrayList<>();


    public static TouchEventConfig fromJson(String message) {

        // The raw message is logged at debug level before any validation, including when it is
        // empty.
        Logger.d(TAG, "TouchEventConfig json = " + message);

        // Null or empty input returns null without attempting to parse.
        if (TextUtils.isEmpty(message)) {
            return null;
        }
        try {
            TouchEventConfig config = new TouchEventConfig();
            JSONObject jo = new JSONObject(message);

            // splash
            JSONArray joSplashs = jo.getJSONArray("splashs");
            // An array element that is not a JSON object throws and discards the whole config, not
            // just that entry.
            for (int i = 0; i < joSplashs.length(); ++i) {
                JSONObject joSplash = joSplashs.getJSONObject(i);
                SplashContent splash = SplashContent.fromJson(joSplash);
                if (splash != null) {
                    config.splashs.add(splash);
                }
            }

            // popup window
            JSONArray joPopupWindows = jo.getJSONArray("popupWindows");
            for (int i = 0; i < joPopupWindows.length(); ++i) {
                JSONObject joPopupWindow = joPopupWindows.getJSONObject(i);
                PopupWindowEvent popupWindowEvent = PopupWindowEvent.fromJson(joPopupWindow);
                if (popupWindowEvent != null) {
                    config.popupWindows.add(popupWindowEvent);
                }
            }

            //banner
            JSONArray jsBanners = jo.optJSONArray("banners");
            if (jsBanners != null) {
                for (int i = 0; i < jsBanners.length(); ++i) {
                    JSONObject joBanner = jsBanners.getJSONObject(i);
                    BannerInfo banner = BannerInfo.fromJson(joBanner);
                    if (banner != null) {
                        config.banners.add(banner);
                    }
                }
            }
            // The key must exist, but IdMappings.fromJson may still return null for bad contents,
            // so idMappings can be null in a returned config.
            config.idMappings = IdMappings.fromJson(jo.getJSONObject("idMappings"));
            return config;
        } catch (JSONException e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    public List<BannerInfo> getBanners() {
        return banners;
    }

    public IdMappings getIdMappings() {
        return idMappings;
    }

    public List<PopupWindowEvent> getPopupWindows() {
        return popupWindows;
    }

    public List<SplashContent> getSplashs() {
        return splashs;
    }

    @Override
    public String toString() {
        return new StringBuilder("TouchEventConfig{idMappings=")
            .append(idMappings)
            .append(", splashs=").append(splashs)
            .append(", popupWindows=").append(popupWindows)
            .append(", banners=").append(banners)
            .append('}')
            .toString();
    }
}
