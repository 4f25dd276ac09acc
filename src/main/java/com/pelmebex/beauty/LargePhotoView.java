/*
 * Shows a tall image by decoding only the strip that fits the view, scaled so the image width
 * fills the view width. setPicStream opens the decoder and requests layout; onMeasure then
 * computes the scale and resets visibleRect to the image top. Drags and flings move visibleRect
 * vertically in image pixels, and each onDraw decodes just that rectangle into a reused bitmap.
 * The gesture listener and computeScroll share visibleRect, scale and the Scroller.
 */
package com.pelmebex.beauty;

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

import com.pelmebex.common.log.Logger2;

import java.io.IOException;
import java.io.InputStream;

public class LargePhotoView extends View implements View.OnTouchListener {

    /**
     * 图片解码区域
     */
    public Rect visibleRect = new Rect();
    /**
     * Stays null until setPicStream succeeds, and onDraw draws nothing while it is null.
     */
    public BitmapRegionDecoder decoder;
    public BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    public Bitmap bitmap;
    public Matrix matrix = new Matrix();

    // 获取图片的宽高
    public int imageWidth;
    public int imageHeight;

    public int viewWidth;
    public int viewHeight;
    /**
     * Screen pixels per image pixel, set in onMeasure; visible image height is viewHeight / scale.
     */
    public float scale;

    public GestureDetector gestureDetector;
    public Scroller scroller;

    public LargePhotoView(Context context) {
        this(context, null);
    }

    public LargePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        gestureDetector = new GestureDetector(context,new PhotoGestureListener());
        //计算滚动偏移量，能够根据时间计算出滚动的距离，
        scroller = new Scroller(context);
        setOnTouchListener(this);
    }

    /**
     *  释放资源
     */
    public void release() {
        if (decoder != null) {
            decoder.recycle();
        }

        // With the detector null, onTouch still consumes events but no longer scrolls.
        gestureDetector = null;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        if (scroller.isFinished()) {
            return;
        }

        // Copies each fling step into visibleRect; the invalidate leads to another computeScroll
        // during drawing, which repeats until the Scroller finishes.
        if (scroller.computeScrollOffset()) {
            visibleRect.top = scroller.getCurrY();
            visibleRect.bottom = visibleRect.top + (int) (viewHeight / scale);
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Logger2.log("LargePhotoView onDraw top " + visibleRect.top + ",bottom " + visibleRect.bottom);

        if (decoder == null) {
            return;
        }


        // Hands the previous frame's bitmap to the decoder for reuse, so scrolling does not
        // allocate a new bitmap per frame.
        decodeOptions.inBitmap = bitmap;
        bitmap = decoder.decodeRegion(visibleRect, decodeOptions);
        if (bitmap == null) {
            return;
        }

        // Decoded pixels are at image resolution, so the matrix enlarges or shrinks them to the
        // view width.
        matrix.setScale(scale, scale);
        canvas.drawBitmap(bitmap, matrix, null);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // 默认显示图片顶部区域，宽度铺满
        visibleRect.left = 0;
        visibleRect.top = 0;
        visibleRect.right = imageWidth;

        // Example: a 1080 px wide view and a 540 px wide image give scale 2.0, so a 1920 px tall
        // view shows image rows 0 to 960. Before any image is set imageWidth is 0, the float
        // division gives infinity and bottom becomes 0.
        scale = viewWidth / (float) visibleRect.right;
        visibleRect.bottom = (int) (viewHeight / scale);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }

        // Returns true to consume every touch so the detector receives the full gesture.
        return true;
    }

    public void setPicStream(InputStream inputStream) throws IOException {
        // The region decoder reads the stream once and reports the dimensions.
        BitmapRegionDecoder newDecoder = BitmapRegionDecoder.newInstance(inputStream, false);
        // The new decoder is built first, so if newInstance throws, the old decoder is kept.
        if (decoder != null) {
            decoder.recycle();
        }
        decoder = newDecoder;

        imageWidth = decoder.getWidth();
        imageHeight = decoder.getHeight();
        decodeOptions.inJustDecodeBounds = false;
        //开启这个才支持inBitmap
        decodeOptions.inMutable = true;

        // Triggers onMeasure, which recomputes scale from the new imageWidth and shows the image
        // top.
        requestLayout();
    }

    public class PhotoGestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {

            // A touch during a fling stops it at its current position.
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
            }

            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        /**
         * 单击抬起事件
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        /**
         * 处理移动的方法，滑动事件
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // Converts screen distance to image rows: with scale 2.0, a 100 px drag moves the
            // region 50 rows.
            visibleRect.offset(0, (int) (distanceY / scale));

            if (visibleRect.bottom >= imageHeight) {
                visibleRect.bottom = imageHeight;
                visibleRect.top = imageHeight - (int) (viewHeight / scale);
            }

            // The top check runs last, so top is never negative.
            if (visibleRect.top <= 0) {
                visibleRect.top = 0;
                visibleRect.bottom = (int) (viewHeight / scale);
            }

            Logger2.log("LargePhotoView onScroll top " + visibleRect.top + ",bottom " + visibleRect.bottom+",distanceY "+distanceY);
            invalidate();

            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        /**
         * 处理快速滑动的方法，滑动事件
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // Velocity is negated because an upward finger fling must increase top; the y bounds 0
            // and imageHeight minus the visible height keep the region inside the image.
            scroller.fling(0,
                    visibleRect.top,
                    0,
                    (int) -velocityY,
                    0,
                    0,
                    0,
                    imageHeight - (int) (viewHeight / scale));

            return false;
        }
    }

}
