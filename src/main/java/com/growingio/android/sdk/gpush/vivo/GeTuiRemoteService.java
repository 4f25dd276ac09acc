/*
 * Runs the PushClient turn-on and turn-off calls inside a started service, chosen by the "type"
 * string extra. VivoPushRegister starts it with "registerPush" or "unregisterPush" when the
 * receiver class it checks for is present. Results are only logged and no command is dispatched
 * from here, so the outcome of the turn-on never reaches PushCommandDispatcher.
 */
package com.growingio.android.sdk.gpush.vivo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.growingio.android.sdk.common.log.Logger;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

public class GeTuiRemoteService extends Service {
    public static final String TAG = "GeTuiRemoteService";
    public static final String TYPE = "type";
    public static final String REGISTER_PUSH = "registerPush";
    public static final String UNREGISTER_PUSH = "unregisterPush";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is start-only; binding is not supported.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted service can be handed a null intent, so null is treated like a missing type
        // and nothing is done.
        String type = intent != null ? intent.getStringExtra(TYPE) : null;

        if (type != null) {
            switch (type) {
                case REGISTER_PUSH:
                    PushClient pushClient = PushClient.getInstance(this);
                    if (pushClient.isSupport()) {
                        pushClient.initialize();
                        pushClient.turnOnPush(new IPushActionListener() {
                            @Override
                            public void onStateChanged(int state) {
                                LogHelper.logNumber("remote service: registerPush onStateChanged: ", state, TAG);
                            }
                        });
                    } else {
                        Log.e(TAG, "remote service: not support vivo push");
                    }
                    break;
                // Unlike the register case, no isSupport check is made before turning push off.
                case UNREGISTER_PUSH:
                    PushClient.getInstance(this).turnOffPush(new IPushActionListener() {
                        @Override
                        public void onStateChanged(int state) {
                            Logger.d(TAG, "remote service: unregisterPush onStateChanged: " + state);
                        }
                    });
                    break;
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
