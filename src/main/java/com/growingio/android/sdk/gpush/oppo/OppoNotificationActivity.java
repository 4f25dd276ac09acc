/*
 * Acts as a pass-through activity for a clicked notification. It reads the pushMessage string
 * extra from the launching intent and parses the JSON into an OriginalPushMessage. It then marks
 * the message with the OPPO channel and message type 3 and passes it to PushMessageDispatcher.
 * onCreate finishes right after handleIntent, so the activity closes whether or not a message was
 * dispatched.
 */
package com.growingio.android.sdk.gpush.oppo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.gpush.core.PushChannel;
import com.growingio.android.sdk.gpush.core.message.OriginalPushMessage;
import com.growingio.android.sdk.gpush.core.message.PushMessageDispatcher;

/**
 * 通知点击跳转时，intent中的pushMessage参数为原始消息推送json字符串
 */
public class OppoNotificationActivity extends Activity {

    public static final String TAG = "OppoNotificationActivity";
    public static final String KEY_PUSH_MESSAGE = "pushMessage";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();
        finish();
    }

    private void handleIntent() {
        Intent intent = getIntent();
        // An intent without the extra returns without logging; an extra that is present but null
        // or empty reaches the error log below.
        if (!intent.hasExtra(KEY_PUSH_MESSAGE)) {
            return;
        }
        String pushMessage = intent.getStringExtra(KEY_PUSH_MESSAGE);
        if (TextUtils.isEmpty(pushMessage)) {
            Logger.e(TAG, "onNotificationClicked pushMessage is NULL!");
            return;
        }

        // A null result from fromJson counts as a parse failure, and nothing is dispatched.
        OriginalPushMessage originalMessage = OriginalPushMessage.fromJson(pushMessage);
        if (originalMessage == null) {
            Logger.e(TAG, "onNotificationClicked json to OriginalPushMessage ERROR!");
            return;
        }

        originalMessage.setPushChannel(PushChannel.OPPO);
        originalMessage.setMessageType(3);
        PushMessageDispatcher.dispatch(this, originalMessage);
    }

}
