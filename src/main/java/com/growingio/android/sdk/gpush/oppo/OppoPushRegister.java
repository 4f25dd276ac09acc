/*
 * Registers the app with OPPO push by setting fields on OppoPushManager and sending it numeric
 * commands. The outcomes become push commands for PushCommandDispatcher. registerPush sets up
 * notification channels and turns off PushLog output. It then rejects a non-main process or an
 * unsupported device, requires the three app credentials and sends a one-entry statistic message.
 * Last, it stores the credentials and a PushCallback on the manager and sends command 12289.
 * onRegister dispatches the register id on code 0 and a failure otherwise. onUnRegister removes
 * the channels and dispatches an unregister command on code 0. unregisterPush reaches that stored
 * callback only when the manager cannot send commands.
 */
package com.growingio.android.sdk.gpush.oppo;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.gpush.core.PushChannel;
import com.growingio.android.sdk.gpush.core.message.GPushCommand;
import com.growingio.android.sdk.gpush.core.message.PushCommandDispatcher;
import com.growingio.android.sdk.gpush.core.register.BasePushRegister;
import com.growingio.android.sdk.gpush.core.utils.SystemUtil;

import com.oppo.push.OppoPushManager;
import com.oppo.push.PushCallback;
import com.oppo.push.PushExecutor;
import com.oppo.push.PushLog;
import com.oppo.push.StatisticMessage;
import com.oppo.push.channel.NotificationChannelHelper;
import com.oppo.push.channel.NotificationChannelTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

public class OppoPushRegister extends BasePushRegister {

    public static final String TAG = "OppoPushRegister";
    /**
     * The ids are fixed, so createChannel and deleteChannel always act on the same group and
     * channel, and creating them again on a later registration reuses the same ids.
     */
    public static final String CHANNEL_ID = "GPUSH_CHANNEL_ID";
    public static final String CHANNEL_NAME = "标准推送消息";
    public static final String CHANNEL_DESCRIPTION = "标准推送消息";
    public static final String GROUP_ID = "GPUSH_GROUP_ID";
    public static final String GROUP_NAME = "推送消息";
    public static final String OPPO_PUSH_ERROR_CODE_LINK = "https://open.oppomobile.com/wiki/doc#id=10196";
    /**
     * Set by registerPush and used as the dispatch context inside the callback; unregisterPush
     * returns early while it is null.
     */
    public Context mContext;

    public OppoPushRegister() {
    }

    @Override
    public void registerPush(Context context) {
        mContext = context;
        OppoPushManager pushManager = OppoPushManager.getInstance();
        // The manager's context is set here and again just before the register command, both times
        // to the application context.
        pushManager.context = context.getApplicationContext();
        NotificationChannelHelper channelHelper = new NotificationChannelHelper();
        Context applicationContext = pushManager.context;
        // Notification channels exist only from API 26, so the channel task is queued on
        // PushExecutor.EXECUTOR only there, off the calling thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannelTask channelTask = new NotificationChannelTask(channelHelper, applicationContext);
            PushExecutor.EXECUTOR.execute(channelTask);
        }
        PushLog.verboseEnabled = false;
        PushLog.debugEnabled = false;
        PushLog.errorEnabled = false;

        // The value is a process check despite the variable name. A non-main process, or a false
        // isSupportPush(), reports failure and returns without throwing.
        boolean isMainThread = SystemUtil.isMainProcess(context);
        if (!isMainThread || !OppoPushManager.getInstance().isSupportPush()) {
            PushCommandDispatcher.dispatchRegisterFailed(mContext, PushChannel.OPPO);
            Logger.e(TAG, "not in main thead or not support oppo push");
            return;
        }

        // These checks run after the process and support checks, so on an unsupported device
        // missing meta-data yields a failure dispatch rather than this exception.
        if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mAppKey) || TextUtils.isEmpty(mAppSecret)) {
            throw new IllegalArgumentException(
                    "Please check your project has GPUSH_OPPO_APP_ID and GPUSH_OPPO_APP_KEY and GPUSH_OPPO_APP_SECRET meta-data flag");
        }

        // context.getApplicationContext() has already been called, so context and therefore
        // registerContext are non-null, and the null check below always passes.
        Context registerContext = mContext;
        PushCallback pushCallback = new PushCallback() {
            @Override
            public void onGetPushStatus(final int code, int status) {
                //sdk开关接口回调
            }

            @Override
            public void onGetNotificationStatus(final int code, int status) {
                //通知栏开关回调
            }

            // Only code 0 counts as success: the channel group and channel are created on API 26+,
            // then a type 1 command with result code 0 and the register id as its sole argument is
            // dispatched. Any other code, including the -2 passed in locally, dispatches an OPPO
            // registration failure.
            @Override
            public void onRegister(final int code, final String registerID) {
                if (code == 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        createChannel(context);
                    }
                    Logger.d(TAG, "Registration_ID: " + registerID);
                    GPushCommand command = new GPushCommand();
                    command.setResultCode(0);
                    command.setCommandArguments(Collections.singletonList(registerID));
                    command.setPushChannel(PushChannel.OPPO);
                    command.setCommandType(1);
                    PushCommandDispatcher.dispatch(mContext, command);
                } else {
                    PushCommandDispatcher.dispatchRegisterFailed(mContext, PushChannel.OPPO);
                    // On failure the registerID parameter is logged as the message text next to
                    // the code.
                    Logger.d(TAG, "register failed, code = " + code + ", msg=" + registerID + ". You can see " + OPPO_PUSH_ERROR_CODE_LINK);
                }
            }

            @Override
            public void onUnRegister(int code) {
                // 取消注册回调
                if (code == 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        deleteChannel(context);
                    }
                    PushCommandDispatcher.dispatchUnregisterCommand(mContext, PushChannel.OPPO);
                } else {
                    Logger.d(TAG, "unRegister failed, code = " + code);
                }
            }

            @Override
            public void onSetPushTime(int code, String s) {
                //Push时间段设置回调
            }
        };

        OppoPushManager registerManager = OppoPushManager.getInstance();
        if (registerContext != null) {
            // One push_register entry tagged with the package name is copied into messageList, so
            // the list size is always 1 and sending depends only on isSupportStatisticByMcs.
            StatisticMessage registerMessage = new StatisticMessage(registerContext.getPackageName(), "push_register", null);
            LinkedList<StatisticMessage> messages = new LinkedList<>();
            messages.add(registerMessage);
            LinkedList<StatisticMessage> messageList = new LinkedList<>();
            messageList.addAll(messages);
            PushLog.d("isSupportStatisticByMcs:" + StatisticMessage.isSupportStatisticByMcs(registerContext) + ",list size:" + messageList.size());
            // 发送统计消息
            if (messageList.size() > 0 && StatisticMessage.isSupportStatisticByMcs(registerContext)) {
                try {
                    // The entries go in an explicit service intent to the manager's service
                    // package, carrying type 12291, the count and one JSON string per entry. Any
                    // exception is logged and registration continues.
                    Intent intent = new Intent();
                    intent.setAction(OppoPushManager.getInstance().getServiceAction());
                    intent.setPackage(OppoPushManager.getInstance().getServicePackageName());
                    intent.putExtra("appPackage", registerContext.getPackageName());
                    intent.putExtra("type", 12291);
                    intent.putExtra("count", messageList.size());
                    ArrayList<String> messageStrings = new ArrayList<>();
                    Iterator<StatisticMessage> iterator = messageList.iterator();
                    while (iterator.hasNext()) {
                        messageStrings.add(iterator.next().toJsonString());
                    }
                    intent.putStringArrayListExtra("list", messageStrings);
                    registerContext.startService(intent);
                } catch (Exception e) {
                    PushLog.e("statisticMessage--Exception" + e.getMessage());
                }
            }
            // The callback has to be stored on the manager here, because unregisterPush reads it
            // back to report a failure.
            if (registerManager.isSupportPush()) {
                registerManager.appKey = mAppKey;
                registerManager.appSecret = mAppSecret;
                registerManager.context = registerContext.getApplicationContext();
                registerManager.callback = pushCallback;
                // Returning here means the -2 fallback below runs only when the manager reports no
                // push support.
                registerManager.sendCommand(12289, "", null);
                return;
            }
        }
        // Reached when isSupportPush() is false. The failure goes through the callback as code -2, so it takes
        // the same path as a register error.
        pushCallback.onRegister(-2, null);
    }

    @Override
    public void unregisterPush() {
        if (mContext == null) {
            return;
        }

        OppoPushManager pushManager = OppoPushManager.getInstance();
        // When canSendCommand() is false, the callback stored by registerPush receives -2 and only logs it. If
        // registerPush never stored one, nothing is reported.
        if (pushManager.canSendCommand()) {
            // canSendCommand() is checked separately from isSupportPush(); when it passes, command
            // 12290 is sent and nothing is reported from this method.
            pushManager.sendCommand(12290, "", null);
        } else {
            PushCallback callback = pushManager.callback;
            if (callback != null) {
                callback.onUnRegister(-2);
            }
        }
    }

    /**
     * The group is created first so the channel's setGroup refers to an existing group; callers
     * invoke this only under an API 26+ check, since TargetApi does not guard at runtime.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel(Context context) {
        NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context
                .NOTIFICATION_SERVICE);

        NotificationChannelGroup group = new NotificationChannelGroup(GROUP_ID, GROUP_NAME);
        notifyManager.createNotificationChannelGroup(group);

        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager
                .IMPORTANCE_DEFAULT);
        notificationChannel.setDescription(CHANNEL_DESCRIPTION);
        notificationChannel.setGroup(GROUP_ID);
        notifyManager.createNotificationChannel(notificationChannel);
    }

    /**
     * Removes the group and channel made by createChannel; called only from a successful
     * onUnRegister on API 26+.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void deleteChannel(Context context) {
        NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context
                .NOTIFICATION_SERVICE);
        notifyManager.deleteNotificationChannelGroup(GROUP_ID);
        notifyManager.deleteNotificationChannel(CHANNEL_ID);
    }
}
