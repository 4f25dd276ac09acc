/*
 * Starts the Umeng analytics SDK and its crash reporting when the app initializes, then returns a
 * config that holds the Application.
 */
package com.pelmebex.base.init;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.umcrash.UMCrash;

public class UmengInitializer extends AbstractInitialization<UmengInitializer.UmengConfig> {

    public static class UmengConfig {

        public Application application;

        public UmengConfig(Application application) {
            this.application = application;
        }
    }

    @Override
    @NonNull
    public UmengConfig create(@NonNull Context context) {
        // The cast needs the application object itself as the context.
        UmengConfig component = new UmengConfig((Application) context);

        // Logging is switched off before init so that init itself logs nothing. Crash debug mode
        // is also turned off after init.
        UMConfigure.setLogEnabled(false);
        UMConfigure.init(component.application, "YOUR_UMENG_APP_KEY", null, UMConfigure.DEVICE_TYPE_PHONE, null);
        UMConfigure.setProcessEvent(true);
        UMCrash.setDebug(false);

        return component;
    }
}
