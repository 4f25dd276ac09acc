// Stand-in for the Xiaomi push SDK's PushMessageReceiver (not served by any registry): a receiver whose callbacks the absent Mi push service never fires.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    /** No Mi push service sends broadcasts here, so there is nothing to hand on. */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceiveMessage(Context context, MiPushMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onRequirePermissions(Context context, String[] permissions) {
    }
}
