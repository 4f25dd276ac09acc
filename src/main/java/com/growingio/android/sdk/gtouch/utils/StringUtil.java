/*
 * Turns a Serializable object into one line of Base64 text and back. objectSerialize writes the
 * object with Java serialization and encodes the bytes with NO_WRAP. objectDeserialization decodes
 * with the same flag and reads the object back. Neither side throws: each logs the error and
 * returns its empty result, "" or null.
 */
package com.growingio.android.sdk.gtouch.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.growingio.android.sdk.common.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 对象与字符串之间的转换：Java 序列化后再做 Base64 编码，便于保存到 SharedPreferences。
 */
public final class StringUtil {

    public static final String TAG = "StringUtil";

    private StringUtil() {
    }

    /**
     * 序列化对象为 String. A null object or a failure gives an empty string.
     */
    public static String objectSerialize(Serializable object) {
        if (object == null) {
            return "";
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            // Closing flushes the stream's buffered data into bytes; reading the array before this
            // could lose the end of the object.
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.e(TAG, e);
            return "";
        }
    }

    /**
     * 反序列化 objectSerialize 得到的 String. Empty or unreadable text gives null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T objectDeserialization(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
            try {
                // The cast is unchecked, so a stored object of another type fails where the caller
                // uses the result, not here.
                return (T) in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Logger.e(TAG, e);
            return null;
        }
    }
}
