// Stand-in for the GrowingIO SDK's common DataCallback (not served by any registry): result callback of an HTTP request.
package com.growingio.android.sdk.common.http;

import java.util.List;
import java.util.Map;

public interface DataCallback<T> {

    void onSuccess(T data, Map<String, List<String>> headers);

    void onFailed(int errorCode);
}
