/*
 * Receives the broadcasts that VivoPushAdapterReceiver sends from non-main processes and replays
 * them in the main process. onReceive reads the type extra and routes the broadcast to one of two
 * handlers. Each handler dispatches only when it runs in the main process and VivoPushRegister
 * reports registration, so a broadcast reaching another process, or arriving after unregisterPush,
 * is dropped. A registration id becomes a VIVO command of type 1 with result code 0, and a clicked
 * message is tagged VIVO with message type 3 and passed to PushMessageDispatcher.
 */
package com.growingio.android.sdk.gpush.vivo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.gpush.core.PushChannel;
import com.growingio.android.sdk.gpush.core.message.GPushCommand;
import com.growingio.android.sdk.gpush.core.message.OriginalPushMessage;
import com.growingio.android.sdk.gpush.core.message.PushCommandDispatcher;
import com.growingio.android.sdk.gpush.core.message.PushMessageDispatcher;
import com.growingio.android.sdk.gpush.core.utils.SystemUtil;

import java.util.Collections;

public class CompatibleReceiver extends BroadcastReceiver {
    public static final String TAG = "CompatibleReceiver";

    public void onReceiveRegId(Context context, String regId) {
        LogHelper.logText("onReceiveRegId: ", regId, TAG);
        // mAlreadyRegister is a static field, so this check reflects the registerPush and
        // unregisterPush calls made in this same process; a null regId is also ignored here.
        if (regId != null && SystemUtil.isMainProcess(context) && VivoPushRegister.isAlreadyRegister()) {

            Logger.d(TAG, "onReceiveRegId: " + regId);

            GPushCommand gPushCommand = new GPushCommand();
            gPushCommand.setResultCode(0);
            gPushCommand.setCommandArguments(Collections.singletonList(regId));
            gPushCommand.setPushChannel(PushChannel.VIVO);
            gPushCommand.setCommandType(1);

            PushCommandDispatcher.dispatch(context, gPushCommand);
        }
    }

    public void onNotificationMessageClicked(Context context, OriginalPushMessage message) {
        if (message != null && SystemUtil.isMainProcess(context) && VivoPushRegister.isAlreadyRegister()) {
            // The sending side parcels the message without setting channel or type, so both are
            // filled in here before dispatch.
            message.setPushChannel(PushChannel.VIVO);
            message.setMessageType(3);
            PushMessageDispatcher.dispatch(context, message);
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {

        String type = intent.getStringExtra(VivoPushAdapterReceiver.RECEIVER_TYPE);
        if (type != null) {
            switch (type) {
                case VivoPushAdapterReceiver.ON_RECEIVE_REG_ID:
                    String regId = intent.getStringExtra(VivoPushAdapterReceiver.REG_ID);
                    onReceiveRegId(context, regId);
                    break;
                case VivoPushAdapterReceiver.ON_NOTIFICATION_MESSAGE_CLICKED:
                    OriginalPushMessage message = intent.getParcelableExtra(VivoPushAdapterReceiver.ORIGINAL_PUSH_MESSAGE);
                    onNotificationMessageClicked(context, message);
                    break;
                // Unknown types are ignored silently; only a missing type is logged.
                default:
                    break;
            }
        } else {
            Log.d(TAG, "type is null");
        }
    }
}
