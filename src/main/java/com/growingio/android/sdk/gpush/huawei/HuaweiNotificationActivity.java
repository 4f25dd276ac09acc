/*
 * Acts as a pass-through activity for a clicked notification. It reads the pushMessage query
 * parameter from the launching Uri and parses that JSON into an OriginalPushMessage. It then tags
 * the message with the HUAWEI channel and message type 3 and hands it to PushMessageDispatcher. A
 * missing or unreadable input ends the work early, usually with an error log.
 */
package com.growingio.android.sdk.gpush.huawei;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.gpush.core.PushChannel;
import com.growingio.android.sdk.gpush.core.message.OriginalPushMessage;
import com.growingio.android.sdk.gpush.core.message.PushMessageDispatcher;

/**
 * 通知点击跳转时，uri中的pushMessage参数为原始消息推送json字符串
 */
public class HuaweiNotificationActivity extends Activity {

    public static final String TAG = "HuaweiNotificationActivity";
    public static final String KEY_PUSH_MESSAGE = "pushMessage";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();
        // finish() runs after handleIntent on every path, including its early returns, so the
        // activity always closes straight away whether or not anything was dispatched.
        finish();
    }

    private void handleIntent() {
        Intent intent = getIntent();
        Uri data = intent.getData();
        // A launch with no data Uri returns silently, without the error log written by the later
        // checks.
        if (data == null) {
            return;
        }
        String pushMessage = data.getQueryParameter(KEY_PUSH_MESSAGE);
        if (TextUtils.isEmpty(pushMessage)) {
            Logger.e(TAG, "onNotificationClicked pushMessage is NULL!");
            return;
        }

        OriginalPushMessage originalMessage = OriginalPushMessage.fromJson(pushMessage);
        if (originalMessage == null) {
            Logger.e(TAG, "onNotificationClicked json to OriginalPushMessage ERROR!");
            return;
        }

        originalMessage.setPushChannel(PushChannel.HUAWEI);
        originalMessage.setMessageType(3);
        PushMessageDispatcher.dispatch(this, originalMessage);
    }
}
