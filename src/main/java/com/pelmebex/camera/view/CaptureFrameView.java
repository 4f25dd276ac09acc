/*
 * Draws a white outline, 2 dp thick, around the whole view, and lets the caller set the view's
 * height from its current width.
 */
package com.pelmebex.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** The guide frame over the camera preview: its height is its width times the aspect ratio given. */
public class CaptureFrameView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CaptureFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    /**
     * Reads the laid-out width, so call it after layout; before layout the width is 0 and so is
     * the height. It also needs layout params from a parent. Width 1000 px with ratio 0.63 gives
     * height 630.
     */
    public void setAspectRatio(float ratio) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = Math.round(getWidth() * ratio);
        setLayoutParams(params);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on its path, so moving the rectangle in by half the stroke keeps all
        // of it inside the view. At density 3 the stroke is 6 px and the inset is 3 px.
        float inset = paint.getStrokeWidth() / 2;
        canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, paint);
    }
}
