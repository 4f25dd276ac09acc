// Stand-in for the JiaoZi video player's base view (JZVideoPlayer, served by no registry under the
// package the code imports): there is no media decoder here. The player keeps its source; starting
// it moves it to "preparing", as the real one is until its media player answers, and the pause and
// resume of the screen and the release work on the player last started.
package com.pelmebex.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public abstract class Jzvd extends FrameLayout implements View.OnClickListener {
    public static final int STATE_IDLE = -1;
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 4;
    public static final int STATE_PAUSE = 5;
    public static final int STATE_AUTO_COMPLETE = 6;

    /** The player last started. */
    public static Jzvd CURRENT_JZVD;

    public int state = STATE_IDLE;
    public JZDataSource jzDataSource = new JZDataSource(null, null);
    public ImageView startButton;

    public Jzvd(Context context) {
        super(context);
        init(context);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        startButton = new ImageView(context);
        startButton.setOnClickListener(this);
        addView(startButton);
    }

    /** The video to play and its title. */
    public void setUp(String url, String title) {
        jzDataSource = new JZDataSource(url, title);
        onStateNormal();
    }

    public void startVideo() {
        if (CURRENT_JZVD != null && CURRENT_JZVD != this) {
            CURRENT_JZVD.reset();
        }
        CURRENT_JZVD = this;
        onStatePreparing();
    }

    public void onStateNormal() {
        state = STATE_NORMAL;
    }

    public void onStatePreparing() {
        state = STATE_PREPARING;
    }

    public void onStatePlaying() {
        state = STATE_PLAYING;
    }

    public void onStatePause() {
        state = STATE_PAUSE;
    }

    public void onStateAutoComplete() {
        state = STATE_AUTO_COMPLETE;
    }

    public void onProgress(int progress, long position, long duration) {
    }

    public void reset() {
        onStateNormal();
    }

    @Override
    public void onClick(View v) {
        if (v == startButton && (state == STATE_NORMAL || state == STATE_AUTO_COMPLETE)) {
            startVideo();
        }
    }

    public static void goOnPlayOnPause() {
        if (CURRENT_JZVD != null && CURRENT_JZVD.state == STATE_PLAYING) {
            CURRENT_JZVD.onStatePause();
        }
    }

    public static void goOnPlayOnResume() {
        if (CURRENT_JZVD != null && CURRENT_JZVD.state == STATE_PAUSE) {
            CURRENT_JZVD.onStatePlaying();
        }
    }

    public static void releaseAllVideos() {
        if (CURRENT_JZVD != null) {
            CURRENT_JZVD.reset();
            CURRENT_JZVD = null;
        }
    }
}
