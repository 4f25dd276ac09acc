// Stand-in for the vivo push SDK's OpenClientPushMessageReceiver (not served by any registry): a receiver whose callbacks the absent vivo push service never fires.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver implements BasePushMessageReceiver {

    /** No vivo push service sends broadcasts here, so there is nothing to hand on. */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }
}
