package com.pelmebex.base.listener;

import android.os.SystemClock;
import android.view.View;

/** Hands a click on unless the last one it handed on was less than the interval ago. */
public class ThrottleClickListener implements View.OnClickListener {
    private final long intervalMillis;
    private final View.OnClickListener listener;
    private long last = -1;

    public ThrottleClickListener(long intervalMillis, View.OnClickListener listener) {
        this.intervalMillis = intervalMillis;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (last >= 0 && now - last < intervalMillis) {
            return;
        }
        last = now;
        listener.onClick(v);
    }
}
