/*
 * Draws a crop frame: four filled bands cover the view around a center rectangle that gets a
 * dashed outline. The center size comes from the cut width and height attributes or, when either
 * is not positive, from onSizeChanged, which starts from the view size minus margins and lets
 * setCutSize fit the ratio for sizeType. Each onDraw reports the center size to the listener, then
 * recomputes and paints the five rectangles. getRealPicPx and getSizeScale relate the frame's
 * width to the picture's pixel width for a type.
 */
package com.pelmebex.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.pelmebex.base.R;

import com.pelmebex.common.utils.DensityUtils;

/**
 * 绘制一个空心矩形裁切框
 */

public class RectCutView extends View {

    public String TAG = "RectCutView";
    public int mWidth;
    public int mHeight;
    public Paint mPaintCenter;
    public Paint mPaintDashCenter;
    public Paint mPaintOut;
    /**
     * The left and right bands span only the center's height; top and bottom run the full width
     * and cover the corners.
     */
    public Rect mRectLeft;
    public Rect mRectTop;
    public Rect mRectBottom;

    // 宽度
    public int mWidthCenter;
    // 高度
    public int mHeightCenter;

    // 水平间距
    public int minHorizontalMargin;
    public int minVerticalMargin;

    public Rect mRectCenter;
    public Rect mRectRight;

    /**
     * Read only when onSizeChanged derives the frame, so setSizeType must run before the first
     * layout to affect it.
     */
    public String sizeType;


    public RectCutView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // 水平间距
        minHorizontalMargin = (int) (DensityUtils.dpToPx(55));
        minVerticalMargin = (int) (DensityUtils.dpToPx(20));

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.base_RectCutView);
        // An absent attribute reads as 0, which leaves the size to be derived in onSizeChanged.
        mWidthCenter = (int) typedArray.getDimension(R.styleable.base_RectCutView_base_cut_width, 0);
        mHeightCenter = (int) typedArray.getDimension(R.styleable.base_RectCutView_base_cut_height, 0);
        typedArray.recycle();

        mPaintCenter = new Paint();
        mPaintCenter.setAntiAlias(true);
        mPaintCenter.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaintCenter.setColor(ContextCompat.getColor(context, R.color.base_transparent));

        mPaintDashCenter = new Paint();
        mPaintDashCenter.setAntiAlias(true);
        mPaintDashCenter.setStyle(Paint.Style.STROKE);
        mPaintDashCenter.setStrokeWidth(DensityUtils.dpToPx(3));
        mPaintDashCenter.setPathEffect(new DashPathEffect(new float[]{DensityUtils.dpToPx(6), DensityUtils.dpToPx(6)}, 0));
        mPaintDashCenter.setColor(ContextCompat.getColor(context, R.color.base_black));

        mPaintOut = new Paint();
        mPaintOut.setAntiAlias(true);
        mPaintOut.setStyle(Paint.Style.FILL);
        mPaintOut.setColor(ContextCompat.getColor(context, R.color.base_black));

        mRectCenter = new Rect();
        mRectTop = new Rect();
        mRectBottom = new Rect();
        mRectLeft = new Rect();
        mRectRight = new Rect();
    }


    /**
     * Only acts while either center dimension is not positive, so an attribute size is kept and,
     * once both are set, later resizes do not recompute the frame.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        // 初始化中央区域宽高
        if (mWidthCenter <= 0 || mHeightCenter <= 0) {
            // Example: a 1080x1920 view with margins of 165 and 60 px starts at 750x1800;
            // setCutSize then replaces the height from the ratio.
            mWidthCenter = mWidth - minHorizontalMargin * 2;
            mHeightCenter = mHeight - minVerticalMargin * 2;
            setCutSize(sizeType);
        }
    }

        // 计算四周及中央矩形
    private void calcRectSize() {
        mRectLeft.left = 0;
        // The leftover width is split between the two sides: 1080 wide with a 750 frame gives 165
        // px each.
        mRectLeft.right = (int) ((mWidth - mWidthCenter) * 1.0f / 2.0f);
        mRectLeft.top = (int) ((mHeight - mHeightCenter) * 1.0f / 2.0f);
        mRectLeft.bottom = mHeight - (int) ((mHeight - mHeightCenter) * 1.0f / 2.0f);


        mRectRight.left = mWidth - (int) ((mWidth - mWidthCenter) * 1.0f / 2.0f);
        mRectRight.right = mWidth;
        mRectRight.top = (int) ((mHeight - mHeightCenter) * 1.0f / 2.0f);
        mRectRight.bottom = mHeight - (int) ((mHeight - mHeightCenter) * 1.0f / 2.0f);


        mRectTop.left = 0;
        mRectTop.right = mWidth;
        mRectTop.top = 0;
        mRectTop.bottom = (int) ((mHeight - mHeightCenter) * 1.0f / 2.0f);

        mRectBottom.left = 0;
        mRectBottom.right = mWidth;
        mRectBottom.top = (int) ((mHeight - mHeightCenter) * 1.0f / 2.0f) +
                (mHeightCenter);
        mRectBottom.bottom = mHeight;



        // The center borrows its edges from the bands, so it exactly fills the hole they leave.
        mRectCenter.left = mRectLeft.right;
        mRectCenter.right = mRectRight.left;
        mRectCenter.top = mRectTop.bottom;
        mRectCenter.bottom = mRectBottom.top;
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Returns the live Rect that onDraw rewrites; it reads all zeros until the first draw.
     */
    public Rect getCenterRect(){
        return mRectCenter;
    }

    public int getRectHeight(){
        return mHeightCenter;
    }

    public int getRectWidth(){
        return mWidthCenter;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Called on every draw, not only on size changes, so the listener can receive the same
        // values many times.
        if (onSizeChangeListener != null) {
            onSizeChangeListener.onSize(mWidthCenter, mHeightCenter);
        }
        calcRectSize();
        canvas.drawRect(mRectTop, mPaintOut);
        canvas.drawRect(mRectLeft, mPaintOut);
        canvas.drawRect(mRectRight, mPaintOut);
        canvas.drawRect(mRectBottom, mPaintOut);
        canvas.drawRect(mRectCenter, mPaintCenter);
        canvas.drawRect(mRectCenter, mPaintDashCenter);
    }

    public OnSizeChangeListener onSizeChangeListener;
    public void setOnSizeChangeListener(OnSizeChangeListener onSizeChangeListener){
        this.onSizeChangeListener = onSizeChangeListener;
    }

    public interface OnSizeChangeListener{
        /**当前裁切框的尺寸*/
        void onSize(int width, int height);
    }

    /**
     * 根据 sizeType 计算 rect 尺寸
     * */
    public void setCutSize(String sizeType) {
        // Each ratio is width over height of that type's size in getRealPicPx; any other type,
        // including null, uses 874 by 1240.
        if ("_5inch".equals(sizeType)) {
            calcCenterSize(1.0f * 1092 / 1560);
        } else if ("_6inch".equals(sizeType)) {
            calcCenterSize(1.0f * 1300 / 1950);
        } else if ("_7inch".equals(sizeType)) {
            calcCenterSize(1.0f * 1560 / 2148);
        }else if ("_a4".equals(sizeType)) {
            calcCenterSize(1.0f * 2520 / 3564);
        } else {
            calcCenterSize(1.0f * 874 / 1240);
        }
        invalidate();
    }

    public void setSizeType(String sizeType){
        this.sizeType = sizeType;
    }


    /**
     * 根据宽高比计算中央区域宽高
     * */
    private void calcCenterSize(float ratio) {
        // Width stays and height follows the ratio; a height above the view or within twice the
        // vertical margin of it is pinned to the view height minus both margins, and width is
        // rederived. Example: width 750 with 874/1240 gives 1064, which fits 1920, so 750x1064
        // stands.
        mHeightCenter = (int) (mWidthCenter / ratio);
        if (mHeightCenter > mHeight || Math.abs(mHeight - mHeightCenter) < minVerticalMargin * 2) {
            mHeightCenter = mHeight - minVerticalMargin * 2;
            mWidthCenter = (int) (mHeightCenter * ratio);
        }
    }


    /** The paper's pixels per pixel of the frame: the frame's width times this is the picture's width. */
    public float getSizeScale(String type) {
        // Example: _a4 with a 700-px frame gives 2520/700 = 3.6; the float division gives
        // Infinity, not an exception, when the width is 0.
        return 1f * getRealPicPx(type)[0] / mWidthCenter;
    }

    // 各尺寸对应的实际图片像素
    public int[] getRealPicPx(String type) {
        // A new {width, height} array on every call, so callers may modify it.
        int[] picPx = new int[2];
        if ("_5inch".equals(type)) {
            picPx[0] = 1092;
            picPx[1] = 1560;
        } else if ("_6inch".equals(type)) {
            picPx[0] = 1300;
            picPx[1] = 1950;
        } else if ("_7inch".equals(type)) {
            picPx[0] = 1560;
            picPx[1] = 2148;
        }else if ("_a4".equals(type)) {
            picPx[0] = 2520;
            picPx[1] = 3564;
        } else {
            picPx[0] = 874;
            picPx[1] = 1240;
        }
        return picPx;
    }

}
