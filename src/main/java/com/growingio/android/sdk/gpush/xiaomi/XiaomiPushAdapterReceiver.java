/*
 * Receives Xiaomi push callbacks and turns register results and clicked notifications into the
 * SDK's own command and message types. It also relays callbacks to other PushMessageReceiver
 * subclasses that the app's manifest registers for the Xiaomi receive-message action.
 * forwardMessage runs findOtherReceivers on every call, which caches new instances in
 * mOtherReceivers by class name, and then calls the method named by the action on each cached
 * receiver. Arrived notifications are only logged, and clicked notifications are relayed only when
 * their content cannot be turned into a message.
 */
package com.growingio.android.sdk.gpush.xiaomi;

import android.content.Context;
import android.text.TextUtils;

import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.gpush.core.PushChannel;
import com.growingio.android.sdk.gpush.core.message.GPushCommand;
import com.growingio.android.sdk.gpush.core.message.OriginalPushMessage;
import com.growingio.android.sdk.gpush.core.message.PushCommandDispatcher;
import com.growingio.android.sdk.gpush.core.message.PushMessageDispatcher;
import com.growingio.android.sdk.gpush.core.utils.SystemUtil;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.HashMap;
import java.util.List;

public class XiaomiPushAdapterReceiver extends PushMessageReceiver {
    public static final String TAG = "XiaomiPushAdapterReceiver";
    /**
     * Action keys used as switch labels in forwardMessage; each value equals the callback method
     * it selects, and they must stay compile-time constants to be valid case labels.
     */
    public static final String onReceivePassThroughMessage = "onReceivePassThroughMessage";
    public static final String onNotificationMessageClicked = "onNotificationMessageClicked";
    public static final String onNotificationMessageArrived = "onNotificationMessageArrived";
    public static final String onReceiveMessage = "onReceiveMessage";
    public static final String onReceiveRegisterResult = "onReceiveRegisterResult";
    public static final String onCommandResult = "onCommandResult";
    public static final String onRequirePermissions = "onRequirePermissions";
    public static final String XIAOMI_PUSH_ERROR_CODE_LINK = "https://dev.mi.com/console/doc/detail?pId=41#_2_1";
    public static final String MIPUSH_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    /**
     * Receiver instances keyed by fully qualified class name; filled by findOtherReceivers and
     * never cleared here, so each class is instantiated at most once per adapter instance.
     */
    public HashMap<String, PushMessageReceiver> mOtherReceivers = new HashMap<>();

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        Logger.d(TAG, "onCommandResult: " + miPushCommandMessage.toString());

        String command = miPushCommandMessage.getCommand();
        // Only the register command is translated for the SDK; every other command is just relayed
        // at the end.
        if ("register".equals(command)) {
            // A result code of 0 is treated as success and becomes a GPushCommand of type 1
            // carrying the Xiaomi command arguments, so the int cast here always stores 0.
            if (miPushCommandMessage.getResultCode() == 0L) {
                GPushCommand command1 = new GPushCommand();
                command1.setCommandType(1);
                command1.setResultCode((int)miPushCommandMessage.getResultCode());
                command1.setCommandArguments(miPushCommandMessage.getCommandArguments());
                command1.setPushChannel(PushChannel.XIAOMI);
                PushCommandDispatcher.dispatch(context, command1);
            } else {
                // Any non-zero code reports a register failure for the Xiaomi channel and logs the
                // code next to the error-code reference.
                PushCommandDispatcher.dispatchRegisterFailed(context, PushChannel.XIAOMI);
                Logger.e(TAG, "Xiaomi push register ERROR! code is " + miPushCommandMessage.getResultCode() + ". You can see " + XIAOMI_PUSH_ERROR_CODE_LINK);
            }
        }

        // Relayed whatever the command or outcome, so other receivers still see register results.
        forwardMessage(context, onCommandResult, miPushCommandMessage);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        // Only logged, never relayed, so other receivers never get this callback through this
        // adapter.
        Logger.d(TAG, "onNotificationMessageArrived: " +  miPushMessage.toString());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        Logger.d(TAG, "onNotificationMessageClicked: " +  miPushMessage.toString());
        String content = miPushMessage.getContent();
        // Null or empty content, like content that fails to parse below, is handed to the other
        // receivers instead of being dispatched.
        if (TextUtils.isEmpty(content)) {
            Logger.e(TAG, "onNotificationMessageClicked: MiPushMessage Content is NULL!");
            forwardMessage(context, onNotificationMessageClicked, miPushMessage);
            return;
        }
        OriginalPushMessage originalMessage = OriginalPushMessage.fromJson(content);
        if (originalMessage == null) {
            Logger.e(TAG, "onNotificationMessageClicked: json to OriginalPushMessage ERROR!");
            forwardMessage(context, onNotificationMessageClicked, miPushMessage);
            return;
        }
        // A parsed message is tagged with the Xiaomi channel and message type 3 and dispatched; it
        // is not relayed to other receivers.
        originalMessage.setPushChannel(PushChannel.XIAOMI);
        originalMessage.setMessageType(3);
        PushMessageDispatcher.dispatch(context, originalMessage);
    }


    @Override
    public void onReceiveMessage(Context context, MiPushMessage miPushMessage) {
        forwardMessage(context, onReceiveMessage, miPushMessage);
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        Logger.d(TAG, "onReceivePassThroughMessage: " + miPushMessage.toString());
        forwardMessage(context, onReceivePassThroughMessage, miPushMessage);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        forwardMessage(context, onReceiveRegisterResult, miPushCommandMessage);
    }


    @Override
    public void onRequirePermissions(Context context, String[] permissions) {
        // The array is wrapped so that args[0] is the whole String[]; passed bare, varargs would
        // spread it and args[0] would be its first string.
        forwardMessage(context, onRequirePermissions, new Object[] { permissions });
    }

    /**
     * Finds receivers declared in this package for the Xiaomi receive-message action. It skips
     * this class to avoid relaying to itself and skips classes already cached. Only subclasses of
     * PushMessageReceiver are created, by reflection through their no-argument constructor. An
     * exception stops the loop, but entries added before it stay cached.
     */
    private void findOtherReceivers(Context context) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        List<String> clazzs = SystemUtil.queryBroadcastReceiverClasses(context, MIPUSH_RECEIVE_MESSAGE, context.getPackageName());

        for (String clazz : clazzs) {
            if(XiaomiPushAdapterReceiver.class.getName().equals(clazz))
                continue;
            if(mOtherReceivers.get(clazz) != null)
                continue;
            // Throws ClassNotFoundException when a declared name cannot be loaded, which ends
            // discovery for this call.
            Class<?> cls = Class.forName(clazz);
            if(PushMessageReceiver.class.isAssignableFrom(cls)) {
                Logger.e(TAG,"Find other xiaomi push receiver: " +clazz);
                PushMessageReceiver rcv = (PushMessageReceiver)cls.newInstance();
                mOtherReceivers.put(clazz, rcv);
            }
        }
    }

    /**
     * Discovery runs before every relay. If it throws, nothing is relayed for that call, not even
     * to receivers cached earlier. The caller must pass args[0] of the type its action expects, or
     * the cast fails.
     */
    private void forwardMessage(Context context, String action, Object... args) {
        try {
            findOtherReceivers(context);
        } catch (Exception e) {
            Logger.e(TAG, e);
            return;
        }
        // HashMap iteration order is unspecified, so receivers are not called in any fixed order.
        for (PushMessageReceiver receiver : mOtherReceivers.values()) {
            switch (action) {
                case onReceiveRegisterResult:
                    receiver.onReceiveRegisterResult(context, (MiPushCommandMessage) args[0]);
                    break;
                case onReceiveMessage:
                    receiver.onReceiveMessage(context, (MiPushMessage) args[0]);
                    break;
                case onNotificationMessageArrived:
                    receiver.onNotificationMessageArrived(context, (MiPushMessage) args[0]);
                    break;
                case onNotificationMessageClicked:
                    receiver.onNotificationMessageClicked(context, (MiPushMessage) args[0]);
                    break;
                case onReceivePassThroughMessage:
                    receiver.onReceivePassThroughMessage(context, (MiPushMessage) args[0]);
                    break;
                case onCommandResult:
                    receiver.onCommandResult(context, (MiPushCommandMessage) args[0]);
                    break;
                case onRequirePermissions:
                    receiver.onRequirePermissions(context, (String[]) args[0]);
                    break;

            }
        }
    }
}
