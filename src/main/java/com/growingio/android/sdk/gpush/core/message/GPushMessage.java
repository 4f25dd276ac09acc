/*
 * Base push message with a name, title, content and source channel, plus two string maps:
 * free-form extras and collected data. It is Parcelable. The channel travels as its enum ordinal,
 * and the extras travel as a count followed by alternating keys and values; the Parcel constructor
 * reads them back in exactly that order. Subclasses such as OriginalPushMessage call super first
 * on both sides and then append their own fields, so any field added here shifts what they read.
 */
package com.growingio.android.sdk.gpush.core.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.growingio.android.sdk.gpush.core.PushChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送消息基类。推送消息中除了含有固定的几个字段之外，还可以包含自定义的 <code>key-value</code>
 */
public class GPushMessage implements Parcelable {

    public String mMessageName;

    public String mTitle;

    public String mContent;

    public PushChannel mPushChannel;

    /**
     * Starts as an empty map and the setter refuses null, so code can iterate it without a null
     * check.
     */
    public Map<String, String> mExtra = new HashMap<>();

    /**
     * OriginalPushMessage.fromJson fills this map from a payload's collectedData object. The
     * setter keeps it from ever becoming null.
     */
    public Map<String, String> mCollectedData = new HashMap<>();

    public GPushMessage() {
    }

    public Map<String, String> getCollectedData() {
        return mCollectedData;
    }

    public String getContent() {
        return mContent;
    }

    public Map<String, String> getExtra() {
        return mExtra;
    }

    public String getMessageName() {
        return mMessageName;
    }

    public PushChannel getPushChannel() {
        return mPushChannel;
    }

    public String getTitle() {
        return mTitle;
    }

    /** 上报的 events */
    public void setCollectedData(Map<String, String> collectedData) {
        // A null argument is ignored and the previous map is kept.
        if (collectedData == null) {
            return;
        }
        mCollectedData = collectedData;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setExtra(Map<String, String> extra) {
        if (extra == null) {
            return;
        }
        mExtra = extra;
    }

    public void setMessageName(String messageName) {
        mMessageName = messageName;
    }

    public void setPushChannel(PushChannel pushChannel) {
        mPushChannel = pushChannel;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public String toString() {
        return "GPushMessage{"
                + "mMessageName='"
                + mMessageName
                + '\''
                + "mTitle='"
                + mTitle
                + '\''
                + ", mContent='"
                + mContent
                + '\''
                + ", mPushChannel="
                + mPushChannel
                + ", mExtra="
                + mExtra
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mMessageName);
        dest.writeString(this.mTitle);
        dest.writeString(this.mContent);
        // Writes -1 for a missing channel and the ordinal otherwise. Reading it back depends on
        // PushChannel keeping the same constant order on both sides.
        dest.writeInt(this.mPushChannel == null ? -1 : this.mPushChannel.ordinal());
        // The size goes first so the reader knows how many key-value pairs follow. For example,
        // extras {a=1, b=2} are written as 2, a, 1, b, 2; the pair order follows the HashMap's
        // iteration order.
        dest.writeInt(this.mExtra.size());
        for (Map.Entry<String, String> entry : this.mExtra.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    public GPushMessage(Parcel in) {
        this.mMessageName = in.readString();
        this.mTitle = in.readString();
        this.mContent = in.readString();
        int tmpMPushChannel = in.readInt();
        this.mPushChannel = tmpMPushChannel == -1 ? null : PushChannel.values()[tmpMPushChannel];
        int extraSize = in.readInt();
        // The map is sized from the count read back and then refilled pair by pair. A key or value
        // written as null is read back as null.
        this.mExtra = new HashMap<>(extraSize);
        for (int i = 0; i < extraSize; i++) {
            String key = in.readString();
            String value = in.readString();
            this.mExtra.put(key, value);
        }
    }

    public static final Parcelable.Creator<GPushMessage> CREATOR =
            new Parcelable.Creator<GPushMessage>() {
                @Override
                public GPushMessage createFromParcel(Parcel source) {
                    return new GPushMessage(source);
                }

                @Override
                public GPushMessage[] newArray(int size) {
                    return new GPushMessage[size];
                }
            };
}
