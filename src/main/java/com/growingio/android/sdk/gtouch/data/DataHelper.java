/*
 * Static entry point for locally stored popup state, tracked events, serialized objects, banner
 * content and id mappings. `init` must run first, because every method reads `sSharedPreferences`
 * or `sTouchDatabase` without a null check. Popup show and click writes and the history cleanup
 * are queued on one single-thread executor, so they run in submission order off the caller's
 * thread. Queries run synchronously on the caller's thread. In preview mode, popup state is held
 * in one in-memory `PopupEventState` instead of the database. Id mappings are cached in
 * preferences with an expiry and are dropped when the stored user id no longer matches the current
 * one.
 */
package com.growingio.android.sdk.gtouch.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.growingio.android.sdk.gtouch.data.entity.IdMappings;
import com.growingio.android.sdk.gtouch.data.entity.PopupEventState;
import com.growingio.android.sdk.gtouch.event.TrackEvent;
import com.growingio.android.sdk.gtouch.utils.CertificationUtil;
import com.growingio.android.sdk.gtouch.utils.StringUtil;
import com.growingio.android.sdk.gtouch.utils.TimeUtil;
import com.growingio.android.sdk.gtouch.widget.banner.BannerData;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DataHelper {
    public static final String TAG = "DataHelper";
    public static final String SP_NAME = "growing_touch_data";
    public static final String TOUCH_EVENT_CONFIG = "touch_event_config";
    public static final String ID_MAPPINGS_EXPIRY = "id_mappings_expiry";

    // 24 * 60 * 60 * 50 * 1000 ms equals to 50 days
    public static final long MAPPINGS_EXPIRY = 24 * 60 * 60 * 50 * 1000L;
    public static final String MAPPING_APP_USER_ID = "mapping_app_user_id";
    public static final String MAPPING_DEVICE_ID = "mapping_device_id";
    /**
     * Stays null until `init`; any method that touches the database before then throws
     * NullPointerException.
     */
    @Nullable
    public static TouchDatabase sTouchDatabase;
    @Nullable
    public static SharedPreferences sSharedPreferences;

    /**
     * A single worker runs queued tasks one at a time in submission order, so a show queued before
     * a click for the same id is written first.
     */
    public static final ExecutorService SINGLE_THREAD_EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Holds the state of only one event id at a time; touching another id in preview mode replaces
     * it.
     */
    public static PopupEventState sPreviewPopupEventState; // 预览模式缓存的 PopupEventState
    /**
     * Only `setPreviewMode` assigns this here, and only ever to true.
     */
    public static boolean sIsPreviewMode = false;

    public static final String OLD_APP_USER_ID = "old_app_user_id";

    public static void init(Context context) {
        sSharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sTouchDatabase = new TouchDatabase(context);
    }

    public static void setPreviewMode() {
        sIsPreviewMode = true;
    }

    public static void clearPreviewCache() {
        sPreviewPopupEventState = null;
    }

    /**
     * 清除今天之前的埋点事件
     */
    public static void cleanHistoryTrackEvent() {
        // Goes through the same executor as show and click writes, so the delete is ordered with
        // them.
        SINGLE_THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                sTouchDatabase.cleanHistoryTrackEvent();
            }
        });
    }

    /**
     * 查询埋点事件
     */
    public static List<TrackEvent> queryTodayTrackEvent(String eventName, String eventType) {
        // Runs on the caller's thread, so it can run before writes still waiting on the executor.
        return sTouchDatabase.queryTodayTrackEvent(eventName, eventType);
    }

    /**
     * 插入埋点事件
     */
    public static void saveTrackEvent(TrackEvent trackEvent) {
        sTouchDatabase.saveTrackEvent(trackEvent);
    }

    /**
     * 查询某个事件
     */
    public static PopupEventState queryPopupEventState(final int eventId) {
        // If the cache holds another id, a zeroed state replaces it. For example, a cache of id 5
        // with showCount 2 queried for id 7 becomes (7, 0, 0, false), and id 5's count is lost.
        if (sIsPreviewMode) {
            // 从预览缓存中查询 PopupEventState
            if (sPreviewPopupEventState == null || eventId != sPreviewPopupEventState.getId()) {
                sPreviewPopupEventState = new PopupEventState(eventId, 0, 0, false);
            }
            return sPreviewPopupEventState;
        }
        return sTouchDatabase.queryPopupEventState(eventId);
    }

    /**
     * 添加浮层被展示过的事件
     */
    public static void addShowedEvent(final int id) {
        // Increments only when the cache holds the same id: (3, 2, t, false) becomes (3, 3, now,
        // false). Any other id starts at 1. The click flag is reset to false either way.
        if (sIsPreviewMode) {
            int showCount = 1;
            if (sPreviewPopupEventState != null && id == sPreviewPopupEventState.getId()) {
                showCount = sPreviewPopupEventState.getShowCount() + 1;
            }
            sPreviewPopupEventState = new PopupEventState(id, showCount,
                    TimeUtil.getServerCurrentTime(), false);
        } else {
            SINGLE_THREAD_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    sTouchDatabase.addShowedEvent(id);
                }
            });
        }
    }

    /**
     * 保存点击过的浮层事件
     */
    public static void saveClickedEvent(final int id) {
        // Keeps the show count of the same id and sets the click flag with the current time; for a
        // different id the count starts at 0.
        if (sIsPreviewMode) {
            int showCount = 0;
            if (sPreviewPopupEventState != null && id == sPreviewPopupEventState.getId()) {
                showCount = sPreviewPopupEventState.getShowCount();
            }
            sPreviewPopupEventState = new PopupEventState(id, showCount,
                    TimeUtil.getServerCurrentTime(), true);
        } else {
            SINGLE_THREAD_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    sTouchDatabase.saveClickedEvent(id);
                }
            });
        }
    }

    /**
     * 序列化对象为 String 后保存到 Sp 中
     */
    public static void saveSerializableObject(Class<?> paramClass, Serializable object) {
        // Stores nothing when serialization yields an empty string. The key is the class's fully
        // qualified name, so each class has one stored object.
        String json = StringUtil.objectSerialize(object);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        sSharedPreferences.edit().putString(paramClass.getName(), json).apply();
    }

    /**
     * 反序列化 Sp 中存在的对象
     */
    @Nullable
    public static <T> T findSerializableObject(Class<T> paramClass) {
        // A missing key passes null to the deserializer.
        final String json = sSharedPreferences.getString(paramClass.getName(), null);
        return StringUtil.objectDeserialization(json);
    }

    /**
     * 保存Banner内容
     */
    public static void saveBannerData(BannerData bannerData) {
        String json = StringUtil.objectSerialize(bannerData);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // Banner keys share the preferences file with the class-name and id-mapping keys, so an
        // equal key overwrites that entry.
        sSharedPreferences.edit().putString(bannerData.getBannerKey(), json).apply();
    }

    /**
     * bannerKey映射Banner内容
     */
    @Nullable
    public static BannerData findBannerData(String key) {
        // A null or empty key returns null before preferences are read.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String json = sSharedPreferences.getString(key, null);
        return StringUtil.objectDeserialization(json);
    }

    /**
     * 判断当前缓存是否为新用户
     */
    public static boolean isNewUser() {
        String appUserId = CertificationUtil.getAppUserId();
        final String oldUserId = getOldAppUserId();
        // True when the user logged out (current id empty, stored id not empty) or a different
        // user is logged in. For example, current "" with stored null gives false, and current
        // "u1" with stored null gives true.
        return (TextUtils.isEmpty(appUserId) && !TextUtils.isEmpty(oldUserId)) ||
                (!TextUtils.isEmpty(appUserId) && !appUserId.equals(oldUserId));
    }

    public static void saveCurrentAppUserId(String userId) {
        sSharedPreferences.edit().putString(OLD_APP_USER_ID, userId).apply();
    }

    public static String getOldAppUserId() {
        return sSharedPreferences.getString(OLD_APP_USER_ID, null);
    }

    /**
     * get IdMappings data from local sharedPrefrence. if it's expired return null
     */
    public static IdMappings getIdMappings() {
        // On a user change, records the current id and returns null so the caller fetches fresh
        // mappings. The old mapping values stay stored until `saveIdMappings` overwrites them.
        if (isNewUser()) {
            String appUserId = CertificationUtil.getAppUserId();
            if (TextUtils.isEmpty(appUserId)) {
                // 如果当前为非登录用户，则为了区分用户，缓存为 ""
                saveCurrentAppUserId("");
            } else {
                saveCurrentAppUserId(appUserId);
            }
            return null;
        }

        // A missing expiry reads as 0 and so counts as expired.
        final long expiry = sSharedPreferences.getLong(ID_MAPPINGS_EXPIRY, 0);
        if (expiry < TimeUtil.getServerCurrentTime()) {
            return null;
        }
        long localAppUserId = 0;
        long localDeviceId = 0;
        // The app-user mapping is used only while a user id is set; the device mapping is always
        // read.
        if (!TextUtils.isEmpty(CertificationUtil.getAppUserId())) {
            localAppUserId = getMappingAppUserId();
        }
        localDeviceId = getMappingDeviceId();
        // Both values being 0 means no usable mapping was stored.
        if (localAppUserId == 0 && localDeviceId == 0) {
            return null;
        }

        IdMappings idMappings = new IdMappings();
        idMappings.setMappingAppUserId(localAppUserId);
        idMappings.setMappingDeviceId(localDeviceId);
        return idMappings;
    }

    public static long getMappingAppUserId() {
        return sSharedPreferences.getLong(MAPPING_APP_USER_ID, 0);
    }

    public static long getMappingDeviceId() {
        return sSharedPreferences.getLong(MAPPING_DEVICE_ID, 0);
    }

    public static void saveIdMappings(IdMappings idMapping) {
        // Identical values skip the write, so the expiry is not extended. For example, saving (10,
        // 20) over stored (10, 20) keeps the old expiry.
        if (idMapping.getMappingAppUserId() == getMappingAppUserId() &&
                idMapping.getMappingDeviceId() == getMappingDeviceId()) {
            return;
        }
        final SharedPreferences.Editor editor = sSharedPreferences.edit();
        editor.putLong(MAPPING_APP_USER_ID, idMapping.getMappingAppUserId());
        editor.putLong(MAPPING_DEVICE_ID, idMapping.getMappingDeviceId());
        // The expiry is now plus the 50-day window, on the same clock that `getIdMappings`
        // compares against.
        editor.putLong(ID_MAPPINGS_EXPIRY, TimeUtil.getServerCurrentTime() + MAPPINGS_EXPIRY);
        editor.apply();

    }
}
