/*
 * Receives HMS token refreshes and forwards them to PushCommandDispatcher. A null or empty token
 * is reported as a HUAWEI registration failure. Any other token is wrapped in a command with type
 * 1, result code 0 and the token as its only argument, the same shape that
 * HuaweiPushRegister.getToken dispatches.
 */
package com.growingio.android.sdk.gpush.huawei;

import android.text.TextUtils;

import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.gpush.core.PushChannel;
import com.growingio.android.sdk.gpush.core.message.GPushCommand;
import com.growingio.android.sdk.gpush.core.message.PushCommandDispatcher;
import com.huawei.hms.push.HmsMessageService;

import java.util.Collections;

/**
 * 用于处理相关token刷新转发的service
 */
public class HuaweiPushAdapterReceiver extends HmsMessageService {
    public final static String TAG = "HuaweiPushAdapterReceiver";

    @Override
    public void onNewToken(String token) {
        Logger.d(TAG, "received refresh token:" + token);

        // TextUtils.isEmpty treats both null and a zero-length token as a failure.
        if (TextUtils.isEmpty(token)) {
            PushCommandDispatcher.dispatchRegisterFailed(this, PushChannel.HUAWEI);
            return;
        }

        GPushCommand command = new GPushCommand();
        command.setCommandType(1);
        command.setResultCode(0);
        command.setCommandArguments(Collections.singletonList(token));
        command.setPushChannel(PushChannel.HUAWEI);

        PushCommandDispatcher.dispatch(this, command);
    }

}
