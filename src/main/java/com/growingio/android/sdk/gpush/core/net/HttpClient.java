package com.growingio.android.sdk.gpush.core.net;

import com.growingio.android.sdk.common.http.DataCallback;
import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.gpush.core.entity.PushTestInfo;

/**
 * 推送模块的网络请求。
 *
 * This build does not reach the GrowingIO message service (UrlConfig.messageHost()): no request
 * leaves the device, and each upload reports ERROR_NO_SERVICE to its callback.
 */
public final class HttpClient {

    public static final String TAG = "HttpClient";

    /** The code handed to onFailed: the message service cannot be reached. */
    public static final int ERROR_NO_SERVICE = -1;

    private HttpClient() {
    }

    /**
     * 上传推送测试设备信息
     */
    public static void uploadPushTestInfo(String projectId, PushTestInfo pushTestInfo,
                                          DataCallback<Void> callback) {
        Logger.e(TAG, "Message service unavailable, push test info of project " + projectId
                + " is not uploaded");
        if (callback != null) {
            callback.onFailed(ERROR_NO_SERVICE);
        }
    }
}
