/*
 * Shows a tall image by decoding only the band that fits the view, so the whole picture is never
 * decoded at once. setPicStream opens a region decoder and requests layout, then onMeasure fits
 * the image width to the view width and sets the starting band. onDraw decodes that band at full
 * resolution and scales it down by the same factor. Drags shift the band directly, while flings
 * run a Scroller whose position computeScroll copies into the band each frame.
 */
package com.pelmebex.beauty.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;

public class LargePhotoView extends View implements View.OnTouchListener {
    public BitmapRegionDecoder decoder;
    /**
     * Band of the image to decode, in image pixels, always spanning the full width with a height
     * of viewHeight / scale.
     */
    public Rect visibleRect = new Rect();
    public int imageWidth;
    public int imageHeight;
    public int viewWidth;
    public int viewHeight;
    public GestureDetector gestureDetector;
    public Scroller scroller;
    public float scale;
    public BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    public Bitmap bitmap;
    public Matrix matrix = new Matrix();

    public class GestureHandler implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            // A new touch stops a running fling so the band stays where the finger caught it.
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
            }
            return true;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Scrolling is vertical only, since the rect always spans the full image width.
            // distanceY is in view pixels, so it is divided by scale to give image rows.
            visibleRect.offset(0, (int) (distanceY / scale));
            // Clamp the visible region to the image bounds
            if (visibleRect.bottom >= imageHeight) {
                visibleRect.bottom = imageHeight;
                visibleRect.top = imageHeight - (int) (viewHeight / scale);
            }
            if (visibleRect.top <= 0) {
                visibleRect.top = 0;
                visibleRect.bottom = (int) (viewHeight / scale);
            }
            invalidate();
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            // The Y velocity is negated because dragging down should reveal rows nearer the top;
            // top is kept between 0 and the last row where a full band still fits.
            scroller.fling(0, visibleRect.top,0,
                    (int) -v1,0,0,0,
                    imageHeight - (int) (viewHeight / scale));
            return false;
        }
    }

    public LargePhotoView(Context context) {
        this(context, null);
    }

    public LargePhotoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.gestureDetector = new GestureDetector(context, new GestureHandler());
        this.scroller = new Scroller(context);
        this.setOnTouchListener(this);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.isFinished()) {
            return;
        }

        // computeScrollOffset advances the fling to the current time, and requesting another
        // animation frame makes computeScroll run again until the scroller finishes.
        if (scroller.computeScrollOffset()) {
            visibleRect.top =  scroller.getCurrY();
            visibleRect.bottom = visibleRect.top + (int) (viewHeight / scale);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (decoder == null) {
            return;
        }
        // Reuse the previous bitmap's memory for the new region
        decodeOptions.inBitmap = bitmap;
        bitmap = decoder.decodeRegion(visibleRect, decodeOptions);
        if (bitmap == null) {
            return;
        }
        // The region comes back at full resolution, so it is scaled by the factor from onMeasure
        // to fill the view width.
        matrix.setScale(scale, scale);
        canvas.drawBitmap(bitmap, matrix, null);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        visibleRect.left = 0;
        visibleRect.top = 0;
        visibleRect.right = imageWidth;
        // For example, a 2000-pixel-wide image in a 1000-pixel-wide, 1600-pixel-tall view gives
        // scale 0.5, so the band covers image rows 0 to 3200.
        scale = (float) viewWidth / (float) imageWidth;
        visibleRect.bottom = (int) (viewHeight / scale);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(motionEvent);
        }
        // Returning true marks each event as handled here, so the view's own onTouchEvent is not
        // called.
        return true;
    }

    public void setPicStream(InputStream inputStream)throws IOException {
        decodeOptions.inJustDecodeBounds = true;
        BitmapRegionDecoder newDecoder = BitmapRegionDecoder.newInstance(inputStream, false);
        // The old decoder is released only after the new one is created, so a stream that fails to
        // open leaves the current image in place.
        if (decoder != null) {
            decoder.recycle();
        }
        decoder = newDecoder;
        imageWidth = decoder.getWidth();
        imageHeight = decoder.getHeight();
        decodeOptions.inJustDecodeBounds = false;
        // A mutable bitmap lets onDraw reuse the previous region through inBitmap; RGB_565 uses
        // two bytes per pixel and has no alpha.
        decodeOptions.inMutable = true;
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;

        // The new layout pass runs onMeasure, which recomputes scale and resets the band to the
        // top for the new image size.
        requestLayout();
    }
}
