package com.growingio.android.sdk.gtouch.adapter.bury.base;

/**
 * 埋点服务：GrowingTouch 与 GrowingIO 采集 SDK 之间的适配层。
 */
public interface IBuryService {

    /**
     * Result of an upload that is sent at once.
     */
    interface Callback {
        void onFailed(int errCode);

        void onSuccess();
    }
}
