/*
 * SQLite storage with two tables. `gtouch` holds, per event id and user, a popup's show count,
 * last show time and click flag. `track_event` logs tracked events with their variables string and
 * a timestamp. Every read and write is scoped to the current app user id, with "" when none is
 * set, so users on the same device keep separate state. History cleanup is the exception: it
 * deletes across all users. Each method catches and logs its exceptions, so a failure yields
 * defaults: a zeroed `PopupEventState`, an empty list, or no write.
 */
package com.growingio.android.sdk.gtouch.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.gtouch.data.entity.PopupEventState;
import com.growingio.android.sdk.gtouch.event.TrackEvent;
import com.growingio.android.sdk.gtouch.utils.CertificationUtil;
import com.growingio.android.sdk.gtouch.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库，包含：
 * 1. 浮层数据
 * 2. 埋点缓存数据
 */

public class TouchDatabase extends SQLiteOpenHelper {
    public static final String TAG = "TouchDatabase";
    public static final String DATABASE_NAME = "GrowingioTouch.db";

    // Database version
    public static final int DATABASE_VERSION = 3;

    public static final String CREATE_TABLE_GTOUCH =
            "CREATE TABLE IF NOT EXISTS gtouch (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "event_id INTEGER NOT NULL,"
                    + "show_count INTEGER NOT NULL DEFAULT 0,"
                    + "show_timestamp INTEGER NOT NULL DEFAULT 0,"
                    + "is_click INTEGER NOT NULL DEFAULT 0,"
                    + "user_id TEXT)";

    public static final String CREATE_TABLE_EVENT_RECORDER =
            "CREATE TABLE IF NOT EXISTS track_event (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "event_name TEXT,"
                    + "event_type TEXT,"
                    + "event_variable TEXT,"
                    + "timestamp INTEGER NOT NULL DEFAULT 0,"
                    + "user_id TEXT)";

    public static final String TABLE_EVENT_RECORDER = "track_event";
    public static final String TABLE_GTOUCH = "gtouch";
    public static final String KEY_EVENT_NAME = "event_name";
    public static final String KEY_EVENT_TYPE = "event_type";
    public static final String KEY_EVENT_VARIABLE = "event_variable";
    public static final String KEY_TIMESTAMP = "timestamp";

    public static final String KEY_EVENT_ID = "event_id";
    public static final String KEY_SHOW_COUNT = "show_count";
    public static final String KEY_SHOW_TIMESTAMP = "show_timestamp";
    public static final String KEY_IS_CLICK = "is_click";

    public static final String KEY_USER_ID = "user_id";

    /**
     * Limits history cleanup to once per instance. It is set before the delete runs, so a failed
     * delete is not retried. It is volatile so that a change made on one thread is seen by the
     * others.
     */
    public volatile boolean mDidCleanHistoryTrackEvent = false;

    public TouchDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Maps a null or empty id to "", so not-logged-in rows are stored and matched with the same
     * equality test.
     */
    private String getAppUserId() {
        String userId = CertificationUtil.getAppUserId();
        return TextUtils.isEmpty(userId) ? "" : userId;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh install at version 3 gets both tables directly; `onUpgrade` is not involved.
        db.execSQL(CREATE_TABLE_GTOUCH);
        db.execSQL(CREATE_TABLE_EVENT_RECORDER);
    }

    /**
     * 按旧版本逐级升级表结构
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.d(TAG, "Upgrading " + DATABASE_NAME + " from version "
                + oldVersion
                + " to "
                + newVersion);
        try {
            // Version 1 falls through: it gains the show timestamp column, then the track table.
            // Version 2 only gets the track table. Any other old version changes nothing.
            switch (oldVersion) {
                case 1:
                    db.execSQL("ALTER TABLE gtouch ADD COLUMN " + KEY_SHOW_TIMESTAMP + " " + "INTEGER NOT NULL DEFAULT 0");
                    // fall through
                case 2:
                    db.execSQL(CREATE_TABLE_EVENT_RECORDER);
                    break;
                default:
                    // do nothing
            }
            Logger.d(TAG, "Upgrade " + DATABASE_NAME + " from version " + oldVersion + " to " + newVersion + " successfully!");
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }

    /**
     * 查询事件
     */
    public PopupEventState queryPopupEventState(int eventId) {
        PopupEventState result = null;

        try {
            String userId = getAppUserId();
            // 执行查询
            final SQLiteDatabase db = getReadableDatabase();
            // Only the first matching row is read, even if several rows match the event and user.
            final Cursor popupEventStates = db.query(TABLE_GTOUCH, null,
                    KEY_EVENT_ID + " = ? AND " + KEY_USER_ID + " = ?", new String[]{String.valueOf(eventId), userId},
                    null, null, null, null);

            if (popupEventStates.moveToNext()) {
                final int showCount = popupEventStates.getInt(popupEventStates.getColumnIndex(KEY_SHOW_COUNT));
                final long showTimestamp = popupEventStates.getLong(popupEventStates.getColumnIndex(KEY_SHOW_TIMESTAMP));
                final boolean isClick = popupEventStates.getInt(popupEventStates.getColumnIndex(KEY_IS_CLICK)) > 0;

                result = new PopupEventState(eventId, showCount, showTimestamp, isClick);
            }
            popupEventStates.close();
        } catch (Exception e) {
            Logger.e(TAG, e);
        }

        // The default matches the preview reset: no shows, no show time, not clicked.
        if (result == null) {
            // 未查到记录时返回默认状态
            result = new PopupEventState(eventId, 0, 0, false);
        }
        return result;
    }

    /**
     * 事件加1
     */
    public void addShowedEvent(int eventId) {
        try {
            String update;
            // -1 marks a missing row, which keeps it apart from a stored count of 0 (a row
            // inserted by `saveClickedEvent`).
            int showCount = -1;
            String userId = getAppUserId();
            // 执行查询
            final SQLiteDatabase db = getReadableDatabase();
            final Cursor query = db.query(TABLE_GTOUCH, null,
                    KEY_EVENT_ID + " = ? AND " + KEY_USER_ID + " = ?", new String[]{String.valueOf(eventId), userId},
                    null, null, null, null);
            if (query.moveToNext()) {
                showCount = query.getInt(query.getColumnIndex(KEY_SHOW_COUNT));
            }
            query.close();

            // A first show inserts a row with count 1. Otherwise the stored count is incremented,
            // e.g. 2 becomes 3, and the show time becomes now.
            if (showCount < 0) {
                showCount = 1;

                ContentValues values = new ContentValues();
                values.put(KEY_EVENT_ID, eventId);
                values.put(KEY_SHOW_COUNT, showCount);
                values.put(KEY_SHOW_TIMESTAMP, TimeUtil.getServerCurrentTime());
                values.put(KEY_USER_ID, userId);
                db.insert(TABLE_GTOUCH, null, values);
            } else {
                ContentValues values = new ContentValues();
                values.put(KEY_SHOW_COUNT, showCount + 1);
                values.put(KEY_SHOW_TIMESTAMP, TimeUtil.getServerCurrentTime());

                update = KEY_EVENT_ID + " = ? AND " + KEY_USER_ID + " = ?";
                db.update(TABLE_GTOUCH, values, update, new String[]{String.valueOf(eventId), userId});
            }

        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }

    public void saveClickedEvent(int eventId) {
        try {
            final ContentValues values = new ContentValues();
            String userId = getAppUserId();
            values.put(KEY_IS_CLICK, 1);
            final SQLiteDatabase db = getReadableDatabase();
            // `update` returns the number of rows changed; 0 means this event has no row for this
            // user yet.
            int result = db.update(TABLE_GTOUCH, values, KEY_EVENT_ID + " = ? AND " + KEY_USER_ID + " = ?", new String[]{String.valueOf(eventId), userId});
            if (result == 0) {
                // 浮层点击时，可能数据库中不存在此记录，需要额外插入记录
                values.put(KEY_EVENT_ID, eventId);
                values.put(KEY_USER_ID, getAppUserId());
                db.insert(TABLE_GTOUCH, null, values);
            }
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }

    public List<TrackEvent> queryTodayTrackEvent(String eventName, String eventType) {
        ArrayList<TrackEvent> results = new ArrayList<>();
        try {
            // Rows with a timestamp at or after today's start are today's. They were stamped with
            // server time in `saveTrackEvent`.
            long todayStartTime = TimeUtil.getTodayStartTime();
            String userId = getAppUserId();
            final SQLiteDatabase db = getReadableDatabase();
            final Cursor query = db.query(TABLE_EVENT_RECORDER, null,
                    KEY_EVENT_NAME + " = ? AND " + KEY_EVENT_TYPE + " = ? AND " + KEY_USER_ID + " = ? AND " + KEY_TIMESTAMP + " >= ?",
                    new String[]{eventName, eventType, userId, String.valueOf(todayStartTime)}, null, null, null, null);
            while (query.moveToNext()) {
                String variables = query.getString(query.getColumnIndex(KEY_EVENT_VARIABLE));
                // Name and type come from the arguments; only the variables string is read from
                // each row.
                TrackEvent trackEvent = new TrackEvent(eventName, eventType, variables);
                results.add(trackEvent);
            }
            query.close();
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
        return results;
    }

    public void saveTrackEvent(TrackEvent trackEvent) {
        try {
            Logger.d(TAG, "Save track event " + trackEvent.getEventName());
            String userId = getAppUserId();
            final SQLiteDatabase db = getReadableDatabase();
            final ContentValues values = new ContentValues();
            values.put(KEY_EVENT_NAME, trackEvent.getEventName());
            values.put(KEY_EVENT_TYPE, trackEvent.getType());
            // Variables are stored as their `toString` form. If `getVariables` returns null, the
            // exception is logged and nothing is inserted.
            values.put(KEY_EVENT_VARIABLE, trackEvent.getVariables().toString());
            values.put(KEY_TIMESTAMP, TimeUtil.getServerCurrentTime());
            values.put(KEY_USER_ID, userId);
            db.insert(TABLE_EVENT_RECORDER, null, values);
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }

    public void cleanHistoryTrackEvent() {
        if (mDidCleanHistoryTrackEvent) {
            return;
        }
        mDidCleanHistoryTrackEvent = true;
        try {
            long todayStartTime = TimeUtil.getTodayStartTime();
            final SQLiteDatabase db = getReadableDatabase();
            // No user filter is applied, so earlier rows of every user are deleted.
            db.delete(TABLE_EVENT_RECORDER,
                    KEY_TIMESTAMP + " < ?",
                    new String[]{String.valueOf(todayStartTime)});
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }
}
