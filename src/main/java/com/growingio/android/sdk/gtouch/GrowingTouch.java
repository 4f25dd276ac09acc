/*
 * Static entry points that hand each call to the GTouchManager singleton, BannerHelper or
 * DebugTrackHelper. Its two loading methods wrap the caller's callback, adding a debug log on
 * banner success and adapting the popup config result into a read-only list or an error code.
 */
package com.growingio.android.sdk.gtouch;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.growingio.android.sdk.common.exception.GTouchSDKException;
import com.growingio.android.sdk.common.http.DataCallback;
import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.gtouch.config.GTouchConfig;
import com.growingio.android.sdk.gtouch.data.entity.PopupWindowEvent;
import com.growingio.android.sdk.gtouch.data.entity.TouchEventConfig;
import com.growingio.android.sdk.gtouch.utils.DebugTrackHelper;
import com.growingio.android.sdk.gtouch.widget.banner.BannerData;
import com.growingio.android.sdk.gtouch.widget.banner.BannerHelper;
import com.growingio.android.sdk.gtouch.widget.banner.listener.BannerDataCallback;
import com.growingio.android.sdk.gtouch.widget.banner.listener.CompletionCallback;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * GrowingIO SDK对外操作的入口类
 */
public class GrowingTouch {
    public static final String TAG = "GrowingTouch";
    
    public static String sdkVersion() {
        return GTouchSdk.getVersionName();
    }

    /**
     * Delegates to the manager's safe start method, which takes care of start-up failures.
     */
    public static void startWithConfig(Context context, GTouchConfig config) {
        GTouchManager.getInstance().startWithConfigSafely(context, config);
    }

    /**
     * 注册推送
     */
    public static void registerPush() {
        GTouchManager.getInstance().registerPush();
    }

    /**
     * 取消注册推送
     */
    public static void unRegisterPush() {
        GTouchManager.getInstance().unRegisterPush();
    }

    /**
     * 设置弹窗开关
     * @param enable 是否开启
     */
    public static void setEventPopupEnable(boolean enable) {
        // The debug stage is always recorded with true and false whatever enable is; enable only
        // chooses whether the manager enables or disables popups.
        DebugTrackHelper.enableEventPopupStage(true, false);
        if (enable) {
            GTouchManager.getInstance().enableEventPopup();
        } else {
            GTouchManager.getInstance().disableEventPopup();
        }
    }

    /**
     * 开启弹窗并且生成一个App_Open事件
     */
    public static void enableEventPopupAndGenerateAppOpenEvent() {
        // Unlike setEventPopupEnable, the stage is recorded with both flags true, marking the
        // generated app-open event.
        DebugTrackHelper.enableEventPopupStage(true, true);
        GTouchManager.getInstance().enableEventPopupAndGenerateAppOpenEvent();
    }

    /**
     * 判断弹窗开关是否已经开启
     * @return true or false
     */
    public static boolean isEventPopupEnabled() {
        // Reads the flag from the manager's current touch config rather than a local field.
        return GTouchManager.getInstance().getTouchConfig().isEventPopupEnable();
    }

    /**
     * 是否有弹窗正在显示
     *
     * @return true or false
     */
    public static boolean isEventPopupShowing() {
        return GTouchManager.getInstance().isEventPopupShowing();
    }

    /**
     * 加载内容推送的内容
     * @param bannerKey bannerKey
     * @param callback callback
     */
    public static void loadBannerData(@NonNull String bannerKey,
                                      @NonNull final BannerDataCallback callback) throws GTouchSDKException {
        // A null or empty key logs an error and returns without calling the callback; it throws
        // GTouchSDKException only when debug mode is on.
        if (TextUtils.isEmpty(bannerKey)) {
            String message = "BannerKey is NULL";
            Logger.e(TAG, message);
            if (GTouchSDKException.isDebug()) {
                throw new GTouchSDKException(message);
            }
            return;
        }
        // The wrapper adds a debug log on success; failures pass through with their code and
        // message unchanged.
        BannerHelper.loadBannerData(bannerKey, new BannerDataCallback() {
            @Override
            public void onLoadFailed(int resultCode, String resultMsg) {
                callback.onLoadFailed(resultCode, resultMsg);
            }

            @Override
            public void onSuccess(BannerData data) {
                Logger.d(TAG, "loadData success");
                callback.onSuccess(data);
            }
        });
    }

    /**
     * 获取弹窗列表
     * @param callback callback
     */
    public static void loadPopupWindowEvents(@NonNull final CompletionCallback<List<PopupWindowEvent>> callback) {
        // A null callback returns silently and no config is requested.
        if (callback == null) {
            return;
        }
        GTouchManager.getInstance().getTouchEventConfig(new DataCallback<TouchEventConfig>() {
            @Override
            public void onSuccess(TouchEventConfig data, Map<String, List<String>> headers) {
                // The popup list is wrapped as an unmodifiable view, so callers cannot change the
                // list held by the config.
                callback.onSuccess(Collections.unmodifiableList(data.getPopupWindows()));
            }

            @Override
            public void onFailed(int errorCode) {
                // Only the error code is available here, so the message is passed as an empty
                // string.
                callback.onFailed(errorCode, "");
            }
        });
    }
}
