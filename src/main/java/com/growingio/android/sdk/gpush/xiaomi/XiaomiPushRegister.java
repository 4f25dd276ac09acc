/*
 * Registers the app with Xiaomi push using the app id and key held by BasePushRegister, but only
 * in the main process. In every process it routes Xiaomi's own logging into the SDK logger.
 * unregisterPush uses the context saved by registerPush, so it does nothing until registerPush has
 * run.
 */
package com.growingio.android.sdk.gpush.xiaomi;

import android.content.Context;
import android.text.TextUtils;

import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.gpush.core.PushChannel;
import com.growingio.android.sdk.gpush.core.message.PushCommandDispatcher;
import com.growingio.android.sdk.gpush.core.register.BasePushRegister;
import com.growingio.android.sdk.gpush.core.utils.SystemUtil;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.MiPushClient;

public class XiaomiPushRegister extends BasePushRegister {
    public static final String TAG = "XiaomiPushRegister";
    /**
     * Null until registerPush runs; unregisterPush returns early while it is null.
     */
    public Context mContext;

    @Override
    public void registerPush(Context context) {
        mContext = context;
        if (SystemUtil.isMainProcess(context)) {
            // Missing id or key throws only in the main process, since other processes never reach
            // this check.
            if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mAppKey)) {
                throw new IllegalArgumentException("Please check your project has GPUSH_XIAOMI_APP_ID and GPUSH_XIAOMI_APP_KEY meta-data flag");
            }
            MiPushClient.registerPush(context, mAppId, mAppKey);
        }
        // Set in every process, including those where registration was skipped.
        com.xiaomi.mipush.sdk.Logger.setLogger(context, new LoggerInterface() {
            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                // Messages that carry a throwable go to error level; plain messages go to debug.
                Logger.e(TAG, content, t);
            }

            @Override
            public void log(String content) {
                Logger.d(TAG, content);
            }
        });
    }

    @Override
    public void unregisterPush() {
        if (mContext == null) {
            return;
        }
        MiPushClient.unregisterPush(mContext);
        // The SDK dispatcher is told about the unregister after the Xiaomi client call.
        PushCommandDispatcher.dispatchUnregisterCommand(mContext, PushChannel.XIAOMI);
    }
}
