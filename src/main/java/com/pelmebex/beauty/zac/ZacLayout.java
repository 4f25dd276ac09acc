package com.pelmebex.beauty.zac;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.pelmebex.beauty.model.ItemLocation;
import com.velbedex.home.adapter.PhotoAdapter;

/**
 * The collage page: its background is the template's picture (the page photo) and its children
 * are the adapter's photo slots, laid out at their locations scaled from the page's pixels to the
 * view, which keeps the page's proportions.
 */
public class ZacLayout extends ViewGroup {
    /** Whether the page photo shown is the current template's. */
    public boolean pagePhotoReady;

    /** The fade from one template's page photo to the next. */
    public ValueAnimator pageAnimator;

    private PhotoAdapter adapter;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public ZacLayout(Context context) {
        this(context, null);
    }

    public ZacLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PhotoAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.observable.unregisterObserver(observer);
        }
        this.adapter = adapter;
        adapter.observable.registerObserver(observer);
        fill();
    }

    private void fill() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, this));
        }
        requestLayout();
    }

    /** Shows the template's picture at once. */
    public void setPagePhoto(Bitmap bitmap) {
        setBackground(new BitmapDrawable(getResources(), bitmap));
        pagePhotoReady = true;
    }

    /**
     * One step of the fade to the new page photo: the alpha runs 255, 0, 255 and the picture is
     * swapped at the middle, where the page is blank.
     */
    public void updatePagePhoto(boolean ready, int index, Bitmap bitmap, ValueAnimator animation) {
        int alpha = (int) animation.getAnimatedValue();
        if (!pagePhotoReady && (animation.getAnimatedFraction() >= 0.5f || alpha == 0)) {
            setPagePhoto(bitmap);
        }
        if (getBackground() != null) {
            getBackground().setAlpha(alpha);
        }
        invalidate();
    }

    private float pageScale() {
        return adapter == null || adapter.layoutSize.x <= 0 ? 1f : (float) getMeasuredWidth() / adapter.layoutSize.x;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (adapter != null && adapter.layoutSize.x > 0 && adapter.layoutSize.y > 0) {
            float ratio = (float) adapter.layoutSize.x / adapter.layoutSize.y;
            if (height > 0 && width / ratio > height) {
                width = Math.round(height * ratio);
            } else {
                height = Math.round(width / ratio);
            }
        }
        setMeasuredDimension(width, height);
        float scale = adapter == null || adapter.layoutSize.x <= 0 ? 1f : (float) width / adapter.layoutSize.x;
        for (int i = 0; i < getChildCount(); i++) {
            ItemLocation location = adapter.getLocation(i);
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(Math.round(location.width * scale), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.round(location.height * scale), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        float scale = pageScale();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemLocation location = adapter.getLocation(i);
            int left = Math.round(location.left * scale);
            int top = Math.round(location.top * scale);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
