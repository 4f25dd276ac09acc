/*
 * Registers the app with HMS push and obtains its token. The first registerPush call only installs
 * an activity-lifecycle listener, and the token is fetched when the next activity is created.
 * Later calls fetch the token directly. getToken runs on its own thread and dispatches a non-empty
 * token as a HUAWEI command. unregisterPush deletes the token on another thread. Both read the app
 * id from the client/app_id config entry and use the HCM scope.
 */
package com.growingio.android.sdk.gpush.huawei;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.gpush.core.PushChannel;
import com.growingio.android.sdk.gpush.core.message.GPushCommand;
import com.growingio.android.sdk.gpush.core.message.PushCommandDispatcher;
import com.growingio.android.sdk.gpush.core.register.BasePushRegister;
import com.huawei.agconnect.ClientConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;

import java.util.Collections;

public class HuaweiPushRegister extends BasePushRegister {
    public static final String TAG = "HuaweiPushRegister";
    /**
     * Set by registerPush; unregisterPush does nothing while this is still null, so unregistering
     * before any registration is a no-op.
     */
    public Context mContext;

    /**
     * Flipped on the first registerPush call so the lifecycle listener is added only once;
     * volatile makes the write visible to calls on other threads.
     */
    public volatile boolean mIsRegisted = false;

    public HuaweiPushRegister() {
    }

    @Override
    public void registerPush(Context context) {
        mContext = context;

        // registerActivityLifecycleCallbacks exists only on Application, so any other context is
        // swapped for its application context.
        final Application app;
        if (context instanceof Application) {
            app = (Application) context;
        } else {
            app = (Application) context.getApplicationContext();
        }
        if (!mIsRegisted) {
            mIsRegisted = true;
            app.registerActivityLifecycleCallbacks(new ActivityLifecycleListener());
        } else {
            getToken(mContext);
        }

    }

    @Override
    public void unregisterPush() {
        if (mContext == null) {
            return;
        }
        // The token is deleted on a new thread so the caller does not wait on it; an ApiException
        // is only logged, and no unregister command is dispatched on either outcome.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    String appid = ClientConfig.of(mContext).getString("client/app_id");
                    HmsInstanceId.getInstance(mContext).deleteToken(appid, "HCM");
                    Logger.d(TAG, "deleteToken success.");
                } catch (ApiException e) {
                    Logger.e(TAG, "deleteToken failed.", e);
                }
            }
        };
        thread.start();
    }

    /**
     * 获取token，异步
     */
    public static void getToken(final Context context) {
        // Each call starts a fresh thread. An empty token is dropped without a failure dispatch,
        // unlike onNewToken in HuaweiPushAdapterReceiver; an ApiException is only logged.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    String appid = ClientConfig.of(context).getString("client/app_id");
                    String token = HmsInstanceId.getInstance(context).getToken(appid, "HCM");
                    Logger.d(TAG, "get token:" + token);
                    if (!TextUtils.isEmpty(token)) {
                        GPushCommand command = new GPushCommand();
                        command.setCommandType(1);
                        command.setResultCode(0);
                        command.setCommandArguments(Collections.singletonList(token));
                        command.setPushChannel(PushChannel.HUAWEI);
                        PushCommandDispatcher.dispatch(context, command);
                    }
                } catch (ApiException e) {
                    Logger.e(TAG, "Huawei push get token ERROR", e);
                }
            }
        };
        thread.start();
    }

    /**
     * Triggers getToken from the first activity created after it is registered; every other
     * lifecycle event is ignored.
     */
    public static final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

        /**
         * Per-listener guard, so one listener requests the token at most once no matter how many
         * activities are created afterwards.
         */
        public boolean mIsConnected = false;

        private ActivityLifecycleListener() {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (mIsConnected) {
                return;
            }
            mIsConnected = true;
            // The created activity serves as the context for ClientConfig and HmsInstanceId inside
            // getToken.
            getToken(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

}
