/*
 * Receives push callbacks for a registration id and a notification click, hands them to the SDK
 * dispatchers, then relays each callback to any other vendor receivers the app declares. In the
 * main process a callback is dispatched directly, but only while VivoPushRegister reports
 * registration. In any other process it is packed into a COMPATIBLE_ACTION broadcast limited to
 * this package, carrying RECEIVER_TYPE plus either REG_ID or a parcelled OriginalPushMessage, and
 * CompatibleReceiver turns that back into the same dispatch. The other receivers are found by
 * querying this package's receivers for VIVO_RECEIVE_ACTION, then instantiated by reflection and
 * cached in mOtherReceivers.
 */
package com.growingio.android.sdk.gpush.vivo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.gpush.core.PushChannel;
import com.growingio.android.sdk.gpush.core.message.GPushCommand;
import com.growingio.android.sdk.gpush.core.message.OriginalPushMessage;
import com.growingio.android.sdk.gpush.core.message.PushCommandDispatcher;
import com.growingio.android.sdk.gpush.core.message.PushMessageDispatcher;
import com.growingio.android.sdk.gpush.core.utils.SystemUtil;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.BasePushMessageReceiver;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.Collections;
import java.util.HashMap;

public class VivoPushAdapterReceiver extends OpenClientPushMessageReceiver {
    /**
     * keys for Intent
     */
    public static final String RECEIVER_TYPE = "type";
    public static final String ORIGINAL_PUSH_MESSAGE = "OriginalPushMessage";
    public static final String REG_ID = "RegId";
    /**
     * values for {@link #RECEIVER_TYPE}
     */
    public static final String ON_RECEIVE_REG_ID = "onReceiveRegId";
    public static final String ON_NOTIFICATION_MESSAGE_CLICKED = "onNotificationMessageClicked";
    /**
     * action for CompatibleReceiver
     */
    public static final String COMPATIBLE_ACTION = "com.growingio.android.sdk.gpush.vivo.RECEIVE";
    public static final String TAG = "VivoPushAdapterReceiver";
    public static final String VIVO_RECEIVE_ACTION = "com.vivo.pushclient.action.RECEIVE";

    /**
     * Keyed by receiver class name. findOtherReceivers adds entries lazily and none are removed,
     * so each class is instantiated at most once per instance of this receiver.
     */
    public HashMap<String, BasePushMessageReceiver> mOtherReceivers = new HashMap<>();

    /**
     * args[0] must match what: a String regId for ON_RECEIVE_REG_ID, or an UPSNotificationMessage
     * for ON_NOTIFICATION_MESSAGE_CLICKED; any other value of what does nothing.
     */
    private void forwardMessage(final Context context, final String what, final Object... args) {
        // 查找其他VivoPushMessageReceiver
        try {
            findOtherReceivers(context);
        } catch (Exception exception) {
            // Any failure during the scan, such as a declared class that cannot be loaded or
            // instantiated, skips forwarding to every receiver for this callback, including ones
            // cached earlier.
            Logger.e(TAG, exception);
            return;
        }

        for (BasePushMessageReceiver receiver : mOtherReceivers.values()) {
            switch (what) {
                case ON_RECEIVE_REG_ID:
                    receiver.onReceiveRegId(context, (String) args[0]);
                    break;
                case ON_NOTIFICATION_MESSAGE_CLICKED:
                    receiver.onNotificationMessageClicked(context, (UPSNotificationMessage) args[0]);
                    break;
                default:
                    break;
            }
        }
    }

    private void findOtherReceivers(final Context context) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        for (String publicReceiver : SystemUtil.queryBroadcastReceiverClasses(context, VIVO_RECEIVE_ACTION, context.getPackageName())) {
            // This class is skipped; otherwise a new instance of it would be created and relay
            // each callback to itself again, recursing.
            if (VivoPushAdapterReceiver.class.getName().equals(publicReceiver)
                    || mOtherReceivers.get(publicReceiver) != null) continue;

            Class baseReceiverCls = BasePushMessageReceiver.class;
            Class pushReceiverCls = Class.forName(publicReceiver);

            // Declared receivers that do not extend BasePushMessageReceiver are ignored, and
            // matching ones need a public no-argument constructor for newInstance.
            if (baseReceiverCls.isAssignableFrom(pushReceiverCls)) {
                Logger.e(TAG, "Find other vivo push receiver: " + publicReceiver);
                mOtherReceivers.put(publicReceiver, (BasePushMessageReceiver) pushReceiverCls.newInstance());
            }
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {
        Log.d(TAG, "onNotificationMessageClicked: upsNotificationMessage");
        // 处理消息点击事件

        if (SystemUtil.isMainProcess(context)) { // 当前进程处理消息
            if (VivoPushRegister.isAlreadyRegister()) {
                Logger.d(TAG, LogHelper.buildMessage("onNotificationMessageClicked: ")
                        .append(upsNotificationMessage.toString()).toString());

                String content = upsNotificationMessage.getSkipContent();

                // When the skip content is empty or cannot be parsed into an OriginalPushMessage,
                // the raw message is still forwarded to the other receivers. The early return
                // keeps the forward at the end of the method from running a second time.
                if (TextUtils.isEmpty(content)) {
                    Logger.e(TAG, "onNotificationMessageClicked: upsNotificationMessage Content is NULL!");
                    forwardMessage(context, ON_NOTIFICATION_MESSAGE_CLICKED, upsNotificationMessage);
                    return;
                }

                OriginalPushMessage originalPushMessage = OriginalPushMessage.fromJson(content);

                if (originalPushMessage == null) {
                    Logger.e(TAG, "onNotificationMessageClicked: json to OriginalPushMessage ERROR!");
                    forwardMessage(context, ON_NOTIFICATION_MESSAGE_CLICKED, upsNotificationMessage);
                    return;
                }

                originalPushMessage.setPushChannel(PushChannel.VIVO);
                // Channel and message type 3 are set here only on the main-process path; the
                // broadcast path leaves them for CompatibleReceiver to fill in.
                originalPushMessage.setMessageType(3);

                PushMessageDispatcher.dispatch(context, originalPushMessage);
            }
        } else { // 发送广播通知主进程处理消息
            Log.d(TAG, LogHelper.buildMessage("onNotificationMessageClicked: ")
                    .append(upsNotificationMessage.toString()).toString());

            String content = upsNotificationMessage.getSkipContent();

            if (TextUtils.isEmpty(content)) {
                Log.e(TAG, "onNotificationMessageClicked: upsNotificationMessage Content is NULL!");
                forwardMessage(context, ON_NOTIFICATION_MESSAGE_CLICKED, upsNotificationMessage);
                return;
            }

            // Parsing happens in this process, so only messages that parse are broadcast; failures
            // are forwarded and returned as in the main-process branch.
            OriginalPushMessage originalPushMessage = OriginalPushMessage.fromJson(content);

            if (originalPushMessage == null) {
                Log.e(TAG, "onNotificationMessageClicked: json to OriginalPushMessage ERROR!");
                forwardMessage(context, ON_NOTIFICATION_MESSAGE_CLICKED, upsNotificationMessage);
                return;
            }

            Intent intent = new Intent(COMPATIBLE_ACTION);
            // Limiting the intent to this package keeps the message, and the regId broadcast
            // below, from reaching other apps.
            intent.setPackage(context.getPackageName());
            intent.putExtra(RECEIVER_TYPE, ON_NOTIFICATION_MESSAGE_CLICKED);
            intent.putExtra(ORIGINAL_PUSH_MESSAGE, originalPushMessage);
            context.sendBroadcast(intent);
        }

        // Reached after a successful dispatch or broadcast, and also in the main process when not
        // registered, so the other receivers see each click not already forwarded above.
        forwardMessage(context, ON_NOTIFICATION_MESSAGE_CLICKED, upsNotificationMessage);
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        Log.d(TAG, "onReceiveRegId: " + regId);

        // Unlike clicks, the regId is not checked here and is dispatched or broadcast as received;
        // CompatibleReceiver ignores a null one.
        if (SystemUtil.isMainProcess(context)) { // 当前进程处理消息
            if (VivoPushRegister.isAlreadyRegister()) {
                Logger.d(TAG, "onReceiveRegId: " + regId);

                GPushCommand gPushCommand = new GPushCommand();
                gPushCommand.setResultCode(0);
                gPushCommand.setCommandArguments(Collections.singletonList(regId));
                gPushCommand.setPushChannel(PushChannel.VIVO);
                gPushCommand.setCommandType(1);

                PushCommandDispatcher.dispatch(context, gPushCommand);
            }
        } else { // 发送广播通知主进程处理消息
            Intent intent = new Intent(COMPATIBLE_ACTION);
            intent.setPackage(context.getPackageName());
            intent.putExtra(RECEIVER_TYPE, ON_RECEIVE_REG_ID);
            intent.putExtra(REG_ID, regId);
            context.sendBroadcast(intent);
        }
        // 查找其他VivoPushMessageReceiver
        forwardMessage(context, ON_RECEIVE_REG_ID, regId);
    }

}
