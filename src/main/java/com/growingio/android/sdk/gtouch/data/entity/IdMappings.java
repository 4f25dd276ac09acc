/*
 * Holds two long identifiers parsed from the "bu" and "bcs" keys. Both keys are required, and a
 * missing or non-numeric value makes fromJson log the error and return null.
 */
package com.growingio.android.sdk.gtouch.data.entity;

import com.growingio.android.sdk.common.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class IdMappings {

    public static final String TAG = "IdMappings";

    public long bu;
    public long bcs;

    public static IdMappings fromJson(JSONObject jo) {
        if (jo == null) {
            return null;
        }
        try {
            IdMappings idMappings = new IdMappings();
            idMappings.bu = jo.getLong("bu");
            idMappings.bcs = jo.getLong("bcs");
            return idMappings;
        } catch (JSONException e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    /**
     * Reads bcs, and the matching setter writes it; the device-id getter and setter below work on
     * bu instead.
     */
    public long getMappingAppUserId() {
        return bcs;
    }

    public long getMappingDeviceId() {
        return bu;
    }

    public void setMappingAppUserId(long mappingAppUserId) {
        this.bcs = mappingAppUserId;
    }

    public void setMappingDeviceId(long mappingDeviceId) {
        this.bu = mappingDeviceId;
    }

    @Override
    public String toString() {
        return new StringBuilder("IdMappings{bu=").append(bu).append(", bcs=").append(bcs).append('}').toString();
    }
}
