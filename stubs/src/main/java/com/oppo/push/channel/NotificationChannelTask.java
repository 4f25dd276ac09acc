// Stand-in for the OPPO push SDK's task that sets up its default notification channel (not served by any registry; obfuscated as h.m.a.a.a_2 in the tree, named here by what the callers do): running it creates nothing.
package com.oppo.push.channel;

import android.content.Context;

public final class NotificationChannelTask implements Runnable {

    private final NotificationChannelHelper helper;
    private final Context context;

    public NotificationChannelTask(NotificationChannelHelper helper, Context context) {
        this.helper = helper;
        this.context = context;
    }

    /** No OPPO push message arrives here, so the push SDK's default channel is not made. */
    @Override
    public void run() {
    }
}
