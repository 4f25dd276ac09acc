/*
 * Starts and stops push for the SDK through PushClient and reports the results through
 * PushCommandDispatcher. registerPush records the application context and the static registration
 * flag that both receivers read, then reports any regId the client already holds. It turns push on
 * either directly or by starting GeTuiRemoteService when the class checked by hasClass is on the
 * classpath. unregisterPush clears the flag and turns push off by the same route, using the
 * mContext set by an earlier registerPush.
 */
package com.growingio.android.sdk.gpush.vivo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.common.utils.ClassExistHelper;
import com.growingio.android.sdk.gpush.core.PushChannel;
import com.growingio.android.sdk.gpush.core.message.GPushCommand;
import com.growingio.android.sdk.gpush.core.message.PushCommandDispatcher;
import com.growingio.android.sdk.gpush.core.register.BasePushRegister;
import com.growingio.android.sdk.gpush.core.utils.SystemUtil;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

import java.util.Collections;

public class VivoPushRegister extends BasePushRegister {
    public static final String TAG = "VivoPushRegister";
    public static final String VIVO_PUSH_ERROR_CODE_LINK = "https://dev.vivo.com.cn/documentCenter/doc/232";
    public Context mContext;
    /**
     * The field is static, so it is shared by all instances within a process, and the receivers
     * drop main-process callbacks while it is false.
     */
    public static boolean mAlreadyRegister;

    public static boolean isAlreadyRegister() {
        return mAlreadyRegister;
    }

    @Override
    public void registerPush(Context context) {
        Log.d(TAG, "registerPush");
        // The flag is set before any check, so it stays true even when the else branch reports
        // failure.
        mAlreadyRegister = true;
        mContext = context.getApplicationContext();

        PushClient pushClient = PushClient.getInstance(context);

        // 主进程中直接获取已有的regId
        if (SystemUtil.isMainProcess(context) && pushClient.isSupport()) {
            pushClient.initialize();

            String currentRegId = pushClient.getRegId();
            // A regId the client already holds is dispatched right away, as a command with result
            // code 0 and type 1, the same shape the receivers build for a new regId.
            if (!TextUtils.isEmpty(currentRegId)) {
                // regId maybe not changed
                Log.d(TAG, "regId maybe not changed");
                GPushCommand gPushCommand = new GPushCommand();
                gPushCommand.setResultCode(0);
                gPushCommand.setCommandArguments(Collections.singletonList(currentRegId));
                gPushCommand.setPushChannel(PushChannel.VIVO);
                gPushCommand.setCommandType(1);
                PushCommandDispatcher.dispatch(context, gPushCommand);
            }

            if (ClassExistHelper.hasClass("com.igexin.sdk.VivoPushMessageReceiver")) {
                // remote service
                Intent intent = new Intent(context, GeTuiRemoteService.class);
                intent.putExtra("type", "registerPush");
                context.startService(intent);
            } else {
                pushClient.initialize();

                pushClient.turnOnPush(new IPushActionListener() {
                    @Override
                    public void onStateChanged(int state) {
                        Logger.d(TAG, "registerPush onStateChanged: " + state);

                        // States 0 and 1 count as success; any other state, such as 2, calls
                        // dispatchRegisterFailed.
                        if (!(state == 0) && !(state == 1)) {
                            PushCommandDispatcher.dispatchRegisterFailed(mContext, PushChannel.VIVO);
                            Logger.d(TAG, "registerPush onStateChanged: " + state + ". You can see " + VIVO_PUSH_ERROR_CODE_LINK);
                        }
                    }
                });
            }
        } else {
            // This branch covers both a non-main process and a device where isSupport is false.
            PushCommandDispatcher.dispatchRegisterFailed(mContext, PushChannel.VIVO);
            Logger.e(TAG, "not in main thead or not support vivo push");
        }
    }

    @Override
    public void unregisterPush() {
        mAlreadyRegister = false;
        Logger.d(TAG, "unregisterPush");

        if (ClassExistHelper.hasClass("com.igexin.sdk.VivoPushMessageReceiver")) {
            Intent intent = new Intent(mContext, GeTuiRemoteService.class);
            intent.putExtra("type", "unregisterPush");
            mContext.startService(intent);

            // On this route the unregister command is dispatched right after the service is
            // started. The direct route instead waits for the callback and dispatches whatever
            // state comes back.
            PushCommandDispatcher.dispatchUnregisterCommand(mContext, PushChannel.VIVO);
        } else {
            PushClient.getInstance(mContext).turnOffPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    Logger.d(TAG, "unregisterPush onStateChanged: " + state);

                    PushCommandDispatcher.dispatchUnregisterCommand(mContext, PushChannel.VIVO);
                }
            });
        }
    }
}
