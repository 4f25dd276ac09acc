// Stand-in for the JiaoZi video player's standard view with its controls (see Jzvd).
package com.pelmebex.video;

import android.content.Context;
import android.util.AttributeSet;

public class JzvdStd extends Jzvd {
    private boolean muted;

    public JzvdStd(Context context) {
        super(context);
    }

    public JzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows or hides the controls; of them the stand-in has the start button only. */
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro,
            int posterImg, int bottomPro, int retryLayout) {
        startButton.setVisibility(startBtn);
    }

    public void updateStartImage() {
    }

    /** Plays without sound. */
    public void videoMute() {
        muted = true;
    }

    public boolean isMuted() {
        return muted;
    }
}
