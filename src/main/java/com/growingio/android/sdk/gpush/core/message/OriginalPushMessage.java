/*
 * Extends the base push message with a message type, an action type with its target, and a
 * pass-through flag, and builds instances from a JSON payload. fromJson requires title, content,
 * isPassThrough, actionType, actionTarget and extra; messageName and collectedData are optional.
 * Any parse failure yields null instead of an exception. The Parcelable form writes the base
 * fields first through super and then the four subclass fields, and the Parcel constructor reads
 * them back in that same order.
 */
package com.growingio.android.sdk.gpush.core.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.growingio.android.sdk.common.log.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 原始推送消息体。
 */
public class OriginalPushMessage extends GPushMessage {

    public static final String TAG = "OriginalPushMessage";

    public static final String KEY_MESSAGE_NAME = "messageName";

    public static final String KEY_TITLE = "title";

    public static final String KEY_CONTENT = "content";

    public static final String KEY_IS_PASS_THROUGH = "isPassThrough";

    public static final String KEY_ACTION_TYPE = "actionType";

    public static final String KEY_ACTION_TARGET = "actionTarget";

    public static final String KEY_EXTRA = "extra";

    public static final String KEY_COLLECTEDDATA = "collectedData";


    @Retention(RetentionPolicy.SOURCE)
    public @interface MessageType {

    }

    /**
     * 透传消息
     */
    public static final int PASS_THROUGH_MESSAGE_RECEIVED = 1;

    /**
     * 通知栏消息
     */
    public static final int NOTIFICATION_MESSAGE_ARRIVED = 2;

    /**
     * 通知栏消息点击
     */
    public static final int NOTIFICATION_MESSAGE_CLICKED = 3;

    /**
     * 用于除以上三种类型之外的自定义消息。
     */
    public static final int CUSTOM = 4;

    /**
     * 打开应用
     */
    public static final int OPEN_APP = 1;

    /**
     * 跳转系统浏览器
     */
    public static final int OPEN_URI = 2;

    /**
     * 指定客户端页面
     */
    public static final int OPEN_INTERNAL_PAGE = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionType {

    }

    /**
     * fromJson never sets this field. It stays 0, which matches none of the MessageType constants,
     * until setMessageType is called.
     */
    public int mMessageType;

    /**
     * fromJson stores the payload's integer as given. The action values 1 to 3 overlap the message
     * type values, so the field a number sits in decides which set applies.
     */
    public int mActionType;

    public boolean mIsPassThrough;

    /**
     * 根据 Action Type 的不同所表示的意义也有所区别。具体:
     *
     * <ul>
     *     <li>{@link #OPEN_APP}: 不使用</li>
     *     <li>{@link #OPEN_URI}: 跳转的 url</li>
     *     <li>{@link #OPEN_INTERNAL_PAGE}: 待跳转的 intent 或 component name</li>
     * </ul>
     */
    public String mActionTarget;

    public OriginalPushMessage() {
        mMessageType = 0;
        mActionType = 0;
        mIsPassThrough = false;
    }

    /**
     * Returns null when str is not valid JSON, when a required key is missing or has the wrong
     * type, or when title or content is empty; the JSONException is logged and swallowed. Example:
     * {"title":"Hi","content":"x","isPassThrough":false,"actionType":2,"actionTarget":"u","extra":{}}
     * yields a message with an empty extras map, no collected data and an empty message name.
     */
    public static OriginalPushMessage fromJson(String str) {
        OriginalPushMessage pushMessage;
        try {
            pushMessage = new OriginalPushMessage();
            JSONObject jsonObj = new JSONObject(str);
            String messageName = jsonObj.optString(KEY_MESSAGE_NAME);
            pushMessage.setMessageName(messageName);
            String title = jsonObj.getString(KEY_TITLE);
            // Title and content must be non-empty; if either is empty, the method returns null
            // before reading the remaining keys.
            if (TextUtils.isEmpty(title)) {
                return null;
            }
            pushMessage.setTitle(title);
            String content = jsonObj.getString(KEY_CONTENT);
            if (TextUtils.isEmpty(content)) {
                return null;
            }
            pushMessage.setContent(content);
            pushMessage.mIsPassThrough = jsonObj.getBoolean(KEY_IS_PASS_THROUGH);
            pushMessage.mActionType = jsonObj.getInt(KEY_ACTION_TYPE);
            pushMessage.mActionTarget = jsonObj.getString(KEY_ACTION_TARGET);
            Map<String, String> extra = new HashMap<>();
            // extra is required, so a missing or non-object value throws and the whole message is
            // dropped. Each value is read with getString, which on Android turns numbers and
            // booleans into their string form.
            JSONObject jo = jsonObj.getJSONObject(KEY_EXTRA);
            @SuppressWarnings("unchecked")
            Iterator<String> keys = jo.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = jo.getString(key);
                extra.put(key, value);
            }
            pushMessage.setExtra(extra);
            Map<String, String> collectedData = new HashMap<>();
            // collectedData is optional. When it is absent, setCollectedData is not called and the
            // message keeps the empty map from the base class.
            JSONObject events = jsonObj.optJSONObject(KEY_COLLECTEDDATA);
            if (events != null) {
                Log.d(KEY_COLLECTEDDATA, events.toString());
                @SuppressWarnings("unchecked")
                Iterator<String> iterator = (Iterator<String>) events.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value1 = events.getString(key);
                    collectedData.put(key, value1);
                }
                pushMessage.setCollectedData(collectedData);
            }
            return pushMessage;
        } catch (JSONException e) {
            Logger.e(TAG, e);
        }
        return null;
    }

    public String getActionTarget() {
        return mActionTarget;
    }

    @ActionType
    public int getActionType() {
        return mActionType;
    }

    @MessageType
    public int getMessageType() {
        return mMessageType;
    }

    public boolean isPassThrough() {
        return mIsPassThrough;
    }

    public void setMessageType(@MessageType int messageType) {
        mMessageType = messageType;
    }

    public void setPassThrough(boolean passThrough) {
        mIsPassThrough = passThrough;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields must be written first, because the Parcel constructor calls super(in)
        // before it reads the fields below.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mMessageType);
        dest.writeInt(this.mActionType);
        dest.writeString(this.mActionTarget);
        // The boolean is written as a single byte, 1 or 0, and read back as true for any nonzero
        // byte.
        dest.writeByte(this.mIsPassThrough ? (byte) 1 : (byte) 0);
    }

    public OriginalPushMessage(Parcel in) {
        super(in);
        this.mMessageType = in.readInt();
        this.mActionType = in.readInt();
        this.mActionTarget = in.readString();
        this.mIsPassThrough = in.readByte() != 0;
    }

    public static final Parcelable.Creator<OriginalPushMessage> CREATOR = new Parcelable.Creator<OriginalPushMessage>() {
        @Override
        public OriginalPushMessage createFromParcel(Parcel source) {
            return new OriginalPushMessage(source);
        }

        @Override
        public OriginalPushMessage[] newArray(int size) {
            return new OriginalPushMessage[size];
        }
    };
}
