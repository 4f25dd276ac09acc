// Stand-in for the Xiaomi push SDK's LoggerInterface (not served by any registry): a log sink the app can hand to the SDK.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {

    void setTag(String tag);

    void log(String content, Throwable t);

    void log(String content);
}
