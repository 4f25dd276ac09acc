// Stand-in for the GrowingTouch SDK's manager (not served by any registry; the tree keeps only the SDK's facade): it keeps the settings and shows no pop-ups.
package com.growingio.android.sdk.gtouch;

import android.content.Context;

import com.growingio.android.sdk.common.http.DataCallback;
import com.growingio.android.sdk.gtouch.config.GTouchConfig;

public class GTouchManager {
    /** The code handed to callbacks: the pop-up service cannot be reached. */
    public static final int ERROR_NO_SERVICE = -1;

    private static final GTouchManager INSTANCE = new GTouchManager();

    private GTouchConfig touchConfig = new GTouchConfig();
    private Context appContext;

    public static GTouchManager getInstance() {
        return INSTANCE;
    }

    public void startWithConfigSafely(Context context, GTouchConfig config) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        if (config != null) {
            touchConfig = config;
        }
    }

    /** The application context given at start; null before GrowingTouch is started. */
    public Context getAppContext() {
        return appContext;
    }

    public GTouchConfig getTouchConfig() {
        return touchConfig;
    }

    public void registerPush() {
    }

    public void unRegisterPush() {
    }

    public void enableEventPopup() {
        touchConfig.setEventPopupEnable(true);
    }

    public void disableEventPopup() {
        touchConfig.setEventPopupEnable(false);
    }

    public void enableEventPopupAndGenerateAppOpenEvent() {
        enableEventPopup();
    }

    public boolean isEventPopupShowing() {
        return false;
    }

    public void getTouchEventConfig(DataCallback<?> callback) {
        callback.onFailed(ERROR_NO_SERVICE);
    }
}
