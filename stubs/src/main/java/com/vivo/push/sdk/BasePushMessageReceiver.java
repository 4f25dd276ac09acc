// Stand-in for the vivo push SDK's BasePushMessageReceiver (not served by any registry): callbacks of a vivo push receiver.
package com.vivo.push.sdk;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;

public interface BasePushMessageReceiver {

    void onReceiveRegId(Context context, String regId);

    void onNotificationMessageClicked(Context context, UPSNotificationMessage message);
}
