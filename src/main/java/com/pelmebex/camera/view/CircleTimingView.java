/*
 * Draws a white ring, 6 dp thick, whose visible arc grows from the top of the view. setSlideState
 * either runs a one-second animation that widens the arc from nothing to a full circle, or clears
 * the arc. onDraw only reads sweep, so the ring shows whatever the last animation frame or reset
 * left there.
 */
package com.pelmebex.camera.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ring around the shutter that shows the capture hint: SLIDE_OVER sweeps it once round,
 * SLIDE_NONE leaves it empty.
 */
public class CircleTimingView extends View {
    public enum SlideState { SLIDE_NONE, SLIDE_OVER }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float sweep;
    private ValueAnimator animator;

    public CircleTimingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    public void setSlideState(SlideState state) {
        // Any running sweep is stopped first, so an older animation cannot keep writing sweep
        // after a new state is set.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (state == SlideState.SLIDE_OVER) {
            // Angles in degrees: at 180 half the ring is drawn, and at 360 the full circle stays
            // shown once the animation ends.
            animator = ValueAnimator.ofFloat(0, 360);
            animator.setDuration(1000);
            animator.addUpdateListener(a -> {
                sweep = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            sweep = 0;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Starting at -90 puts the arc's start at the top; a positive sweep runs clockwise. With
        // useCenter false only the arc is stroked, with no lines to the centre.
        canvas.drawArc(bounds, -90, sweep, false, paint);
    }
}
