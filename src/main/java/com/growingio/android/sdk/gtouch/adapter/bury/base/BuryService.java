package com.growingio.android.sdk.gtouch.adapter.bury.base;

import android.content.Context;

import com.growingio.android.sdk.collection.AbstractGrowingIO;
import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.gtouch.GTouchManager;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The process-wide bury service. Visitor variables are kept here, events go to the GrowingIO
 * tracker; the GrowingIO agent of this build collects and sends nothing, so it issues no device id
 * and uploads that should happen at once report ERROR_NO_SERVICE.
 */
public final class BuryService implements IBuryService {

    public static final String TAG = "BuryService";

    /** The code handed to Callback.onFailed: the GrowingIO service cannot be reached. */
    public static final int ERROR_NO_SERVICE = -1;

    private static final BuryService INSTANCE = new BuryService();

    /**
     * Listeners stay for the life of the process; nothing removes them.
     */
    public final List<EventCreatedListener> mEventCreatedListeners = new CopyOnWriteArrayList<>();

    public JSONObject mVisitorVariable;

    private BuryService() {
    }

    public static BuryService get() {
        return INSTANCE;
    }

    public void addEventCreatedListener(EventCreatedListener listener) {
        if (listener != null && !mEventCreatedListeners.contains(listener)) {
            mEventCreatedListeners.add(listener);
        }
    }

    /**
     * Empty, not null: no device id has been issued.
     */
    public String getDeviceId() {
        return "";
    }

    /**
     * The package name of the app, or an empty string before GrowingTouch is started.
     */
    public String getSPN() {
        Context context = GTouchManager.getInstance().getAppContext();
        return context == null ? "" : context.getPackageName();
    }

    /**
     * Merges the given variables into the visitor variables: a key set again overwrites the earlier
     * value.
     */
    public synchronized void setVisitor(JSONObject visitorVariable) {
        if (visitorVariable == null) {
            return;
        }
        JSONObject merged = new JSONObject();
        try {
            if (mVisitorVariable != null) {
                copy(mVisitorVariable, merged);
            }
            copy(visitorVariable, merged);
        } catch (JSONException e) {
            Logger.e(TAG, e);
            return;
        }
        mVisitorVariable = merged;
    }

    public void setVisitorImmediately(JSONObject visitorVariable, Callback callback) {
        setVisitor(visitorVariable);
        if (callback != null) {
            callback.onFailed(ERROR_NO_SERVICE);
        }
    }

    /**
     * Null until setVisitor has been called.
     */
    public synchronized JSONObject getVisitorVariable() {
        return mVisitorVariable;
    }

    /**
     * Null: the app sets no login-user variables.
     */
    public JSONObject getLoginUserVariable() {
        return null;
    }

    public void trackImmediately(String eventName, JSONObject attributes, Callback callback) {
        AbstractGrowingIO.getInstance().track(eventName);
        if (callback != null) {
            callback.onFailed(ERROR_NO_SERVICE);
        }
    }

    private static void copy(JSONObject from, JSONObject to) throws JSONException {
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            to.put(key, from.get(key));
        }
    }
}
