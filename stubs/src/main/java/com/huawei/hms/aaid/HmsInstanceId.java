// Stand-in for the Huawei HMS HmsInstanceId (not served by any registry): no HMS push service exists here, so no token is issued.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

public class HmsInstanceId {

    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    /** Without HMS Core on the device there is no token; callers treat null as "not registered". */
    public String getToken(String appId, String scope) throws ApiException {
        return null;
    }

    /** Nothing was registered, so there is nothing to delete. */
    public void deleteToken(String appId, String scope) throws ApiException {
    }
}
