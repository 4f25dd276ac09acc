/*
 * Carries a register or unregister command for a vendor push channel, together with its result
 * code and its string arguments, and can be passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the fields in the same order: type, result,
 * arguments, channel. This matters because a Parcel has no field names.
 */
package com.growingio.android.sdk.gpush.core.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.growingio.android.sdk.gpush.core.PushChannel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 对各厂商推送平台的命令的封装。
 *
 * @see GPushMessage
 */
public class GPushCommand implements Parcelable {

    public static final int REGISTER = 1;

    public static final int UNREGISTER = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface CommandType {
    }

    public static final int SUCCESS = 0;

    public static final int ERROR = -1;

    public static final int ERROR_SERVICE_UNAVAILABLE = 1;

    public static final int ERROR_AUTHENTICATION_ERROR = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorCode {

    }

    /**
     * Defaults to 0, which matches neither REGISTER nor UNREGISTER until it is set.
     */
    public int mCommandType;

    /**
     * Defaults to 0, the value of SUCCESS, so a command whose result is never set reads as
     * successful.
     */
    public int mResultCode;

    /**
     * PushCommandDispatcher.dispatch reads index 0 as the registration id and index 1 as an app
     * id, when they are present.
     */
    public List<String> mCommandArguments;

    public PushChannel mPushChannel;

    public GPushCommand() {
        this.mCommandArguments = new ArrayList<>();
    }

    public List<String> getCommandArguments() {
        return mCommandArguments;
    }

    public int getCommandType() {
        return mCommandType;
    }

    public PushChannel getPushChannel() {
        return mPushChannel;
    }

    public int getResultCode() {
        return mResultCode;
    }

    /**
     * A null list is ignored and the current list is kept, so the setters never make this field
     * null.
     */
    public void setCommandArguments(List<String> commandArguments) {
        if (commandArguments == null) {
            return;
        }
        mCommandArguments = commandArguments;
    }

    public void setCommandType(int type) {
        this.mCommandType = type;
    }

    public void setPushChannel(PushChannel pushChannel) {
        this.mPushChannel = pushChannel;
    }

    public void setResultCode(int resultCode) {
        this.mResultCode = resultCode;
    }

    @Override
    public String toString() {
        return "GPushCommand{"
                + "mCommandType="
                + mCommandType
                + ", mResultCode="
                + mResultCode
                + ", mCommandArguments="
                + mCommandArguments
                + ", mPushChannel="
                + mPushChannel
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mCommandType);
        dest.writeInt(this.mResultCode);
        dest.writeStringList(this.mCommandArguments);
        // The channel is stored as its enum ordinal, with -1 for null. Both sides of the Parcel
        // must therefore share the same PushChannel constant order; reordering the enum would map
        // the value to a different channel.
        dest.writeInt(this.mPushChannel == null ? -1 : this.mPushChannel.ordinal());
    }

    public GPushCommand(Parcel in) {
        this.mCommandType = in.readInt();
        this.mResultCode = in.readInt();
        this.mCommandArguments = in.createStringArrayList();
        int tmpMPushChannel = in.readInt();
        // Reverses the -1 convention. An ordinal outside values() would throw
        // ArrayIndexOutOfBoundsException.
        this.mPushChannel = tmpMPushChannel == -1 ? null : PushChannel.values()[tmpMPushChannel];
    }

    public static final Parcelable.Creator<GPushCommand> CREATOR =
            new Parcelable.Creator<GPushCommand>() {
                @Override
                public GPushCommand createFromParcel(Parcel source) {
                    return new GPushCommand(source);
                }

                @Override
                public GPushCommand[] newArray(int size) {
                    return new GPushCommand[size];
                }
            };
}
