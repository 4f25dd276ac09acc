/*
 * Routes a received push message to an action. Messages of type 3 are treated as clicked
 * notifications, and every other type is rebroadcast to the host app as a custom action. A clicked
 * notification takes one of four actions by its action type: launch the app, view a URI, start a
 * named Activity, or rebroadcast. After that action, a click event is always posted with the
 * message name or title, the device brand, the channel name and the message's collected data.
 * Launches add FLAG_ACTIVITY_NEW_TASK because the given Context need not be an Activity.
 */
package com.growingio.android.sdk.gpush.core.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.gpush.core.utils.SystemUtil;
import com.growingio.android.sdk.gtouch.adapter.bury.base.BuryService;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushMessageDispatcher {

    public static final String TAG = "PushMessageDispatcher";

    /**
     * Event name posted for each handled notification click; the four keys below name its
     * attributes, alongside the message's collected data.
     */
    public static final String EVENT_PUSH_MESSAGE_CLICKED = "gio_push_message_clicked";

    // 消息的名称
    public static final String EVENT_PARAM_NAME = "gio_push_message_name";
    // 消息的标题
    public static final String EVENT_PARAM_TITLE = "gio_push_message_title";
    // 设备的品牌
    public static final String EVENT_PARAM_BRAND = "gio_push_device_brand";
    // 消息来自的厂商通道
    public static final String EVENT_PARAM_CHANNEL = "gio_push_channel";

    /**
     * Only type 3 goes down the notification path; any other value, including unknown ones, goes
     * to customAction.
     */
    public static void dispatch(Context context, final OriginalPushMessage message) {
        if (message.getMessageType() == 3) {
            onNotificationMessageClicked(context, message);
        } else {
            customAction(context, message);
        }
    }

    /**
     * 透传消息的处理逻辑
     */
    public static void customAction(Context context, final OriginalPushMessage message) {
        // The broadcast carries the whole message as an extra keyed by the simple class name
        // "OriginalPushMessage", so receivers must read it with that key. SystemUtil.sendBroadcast
        // aims it at the first receiver in the app's own package that declares this action, and
        // does nothing if none does.
        Intent intent = new Intent("com.growingio.push.intent.action.MESSAGE");
        intent.putExtra(OriginalPushMessage.class.getSimpleName(), message);
        SystemUtil.sendBroadcast(context, intent, context.getPackageName());
    }

    /**
     * 通知栏消息的处理逻辑
     */
    public static void onNotificationMessageClicked(Context context, final OriginalPushMessage message) {
        // An action type outside 1 to 4 performs no action, but
        // postNotificationMessageClickedEvent still runs after the switch, so every click is
        // tracked whatever its action.
        switch (message.getActionType()) {
            // 启动应用
            case 1:
                openApp(context, message);
                break;
            // 跳转网页
            case 2:
                // An empty target skips navigation, yet the click is still tracked.
                String actionTarget = message.getActionTarget();
                if (!TextUtils.isEmpty(actionTarget)) {
                    openUri(context, actionTarget);
                }
                break;
            // 打开应用内的 Activity
            case 3:
                openInternalPage(context, message);
                break;
            // 自定义行为
            case 4:
                customAction(context, message);
                break;
            default:
        }
        // 数据埋点处理
        postNotificationMessageClickedEvent(message);
    }

    /**
     * 打开应用程序的桌面 Activity
     */
    public static void openApp(Context context, final OriginalPushMessage message) {
        PackageManager pm = context.getPackageManager();
        // getLaunchIntentForPackage returns null when the package declares no launcher entry; then
        // nothing starts and the extras are not read.
        Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        // Every string pair from the message's extra map is copied onto the intent, so the
        // launched Activity reads them as String extras.
        Map<String, String> extra = message.getExtra();
        for (String key : extra.keySet()) {
            intent.putExtra(key, extra.get(key));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转应用内部页面
     */
    public static void openInternalPage(Context context, OriginalPushMessage message) {
        String actionTarget = message.getActionTarget();
        if (TextUtils.isEmpty(actionTarget)) {
            return;
        }
        try {
            // actionTarget must be a fully qualified class name, e.g. com.example.DetailActivity.
            // It is loaded by reflection and started only if it is Activity or a subclass of it;
            // any other class is just logged.
            Class targetActivityClass = Class.forName(actionTarget);
            Class expectedClass = Activity.class;
            if (expectedClass.isAssignableFrom(targetActivityClass)) {
                Intent intent = new Intent(context, targetActivityClass);
                Map<String, String> extra = message.getExtra();
                for (String key : extra.keySet()) {
                    intent.putExtra(key, extra.get(key));
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                Logger.e(TAG, actionTarget + " is not valid Activity Class!");
            }
        } catch (Exception e) {
            // Any exception, such as ClassNotFoundException for an unknown name or a failure
            // thrown by startActivity, is printed and swallowed, so the caller goes on to track
            // the click.
            e.printStackTrace();
        }
    }

    /**
     * 跳转 H5 页面
     */
    public static void openUri(Context context, String uri) {
        // The string is parsed as it is and sent with ACTION_VIEW, so the system picks the
        // handling app from the URI's scheme and data.
        Uri uriData = Uri.parse(uri);
        Intent intent = new Intent(Intent.ACTION_VIEW, uriData);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 发送点击推送消息的事件给 GrowingIO
     */
    public static void postNotificationMessageClickedEvent(OriginalPushMessage message) {
        JSONObject eventAttribute = new JSONObject();
        try {
            // The name takes precedence and the title is used only when the name is null or empty,
            // so an event carries at most one of the two keys.
            if (!TextUtils.isEmpty(message.getMessageName())) {
                eventAttribute.put(EVENT_PARAM_NAME, message.getMessageName());
            } else {
                eventAttribute.put(EVENT_PARAM_TITLE, message.getTitle());
            }
            eventAttribute.put(EVENT_PARAM_BRAND, Build.BRAND == null ? "UNKNOWN" : Build.BRAND);
            eventAttribute.put(EVENT_PARAM_CHANNEL, message.getPushChannel().getChannelName());
            // Collected entries are copied last, so a collected key equal to one of the gio_push_*
            // names above overwrites that value.
            Map<String, String> collected = message.getCollectedData();
            for (String key : collected.keySet()) {
                eventAttribute.put(key, collected.get(key));
            }
        } catch (JSONException e) {
            Logger.e(TAG, e);
            return;
        }
        // Reached only when every put succeeded; a JSONException returns earlier and nothing is
        // tracked.
        BuryService.get().trackImmediately(EVENT_PUSH_MESSAGE_CLICKED, eventAttribute, null);
    }

}
