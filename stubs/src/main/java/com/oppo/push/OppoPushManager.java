// Stand-in for the OPPO push SDK's push manager (not served by any registry; obfuscated as h.m.a.e_2 in the tree, named here by what the callers do): this is not an OPPO device, so push is unsupported and no command reaches a push service.
package com.oppo.push;

import android.content.Context;

import org.json.JSONObject;

public final class OppoPushManager {

    private static final OppoPushManager INSTANCE = new OppoPushManager();

    /** What the caller hands over before sending the register command. */
    public Context context;
    public String appKey;
    public String appSecret;
    public PushCallback callback;

    private OppoPushManager() {
    }

    public static OppoPushManager getInstance() {
        return INSTANCE;
    }

    /** No OPPO push service is installed here. */
    public boolean isSupportPush() {
        return false;
    }

    /** A command can go out once push is supported and the caller has set up registration. */
    public boolean canSendCommand() {
        return isSupportPush() && context != null && appKey != null && appSecret != null
                && callback != null;
    }

    /** The action of the push service's intent; there is no such service here. */
    public String getServiceAction() {
        return null;
    }

    /** The package of the push service; there is no such service here. */
    public String getServicePackageName() {
        return null;
    }

    /** Nothing is sent, so the callback never hears back. */
    public void sendCommand(int command, String params, JSONObject extra) {
    }
}
