package com.pelmebex.beauty.listener;

import com.pelmebex.beauty.seekbar.BubbleSeekBar;

/** A seek bar listener that hears nothing unless a subclass overrides what it wants. */
public abstract class ProgressChangedAdapter implements BubbleSeekBar.OnProgressChangedListener {
    @Override
    public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
    }

    @Override
    public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
    }

    @Override
    public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
    }
}
