// Stand-in for the GrowingTouch SDK's result callback (not served by any registry).
package com.growingio.android.sdk.gtouch.widget.banner.listener;

public interface CompletionCallback<T> {
    void onSuccess(T data);

    void onFailed(int errorCode, String errorMsg);
}
