// Stand-in for the OPPO push SDK's notification-channel helper (not served by any registry; obfuscated as h.m.a.a.b in the tree, named here by what the callers do): it creates no channel, as no OPPO push message arrives to be shown.
package com.oppo.push.channel;

public final class NotificationChannelHelper {
}
