package com.growingio.android.sdk.gtouch.data.entity;

/** A message that GrowingTouch shows by rule: banners and pop-ups, ordered by priority. */
public interface TouchMessage {
    int getPriority();

    Rule getRule();

    long getUpdateAt();
}
