// Stand-in for the Xiaomi push SDK's Logger (not served by any registry): the SDK writes no logs here, so the sink is not kept.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public final class Logger {

    private Logger() {
    }

    public static void setLogger(Context context, LoggerInterface logger) {
    }
}
