/*
 * Draws the dots from pageCount and current; bindViewPager counts the adapter's pages and adds one
 * shared PageChangeListener, which updates current on each selection and redraws. With loop set,
 * position 7 of 5 pages lights dot 2.
 */
package com.pelmebex.beauty.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots under a pager, one per page, the current one filled. With loop set the pager's
 * position is taken modulo the page count.
 */
public class ViewPagerIndicator extends View {
    public int pageCount;

    public boolean loop;

    public int current;

    public ViewPager viewPager;

    public PageChangeListener pageChangeListener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Follows the pager: as many dots as it has pages. */
    public void bindViewPager(ViewPager pager) {
        viewPager = pager;
        // Counted once; a pager without an adapter yet shows no dots until a page selection fills
        // the count in.
        pageCount = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        if (pageChangeListener == null) {
            pageChangeListener = new PageChangeListener();
        }
        pager.addOnPageChangeListener(pageChangeListener);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount <= 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float radius = 3 * density;
        float gap = 10 * density;
        // Dot centres are gap apart, so the row spans (pageCount - 1) * gap and starts half the
        // rest in: at density 1, width 100 and 3 pages they sit at 40, 50 and 60.
        float start = (getWidth() - (pageCount - 1) * gap) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < pageCount; i++) {
            paint.setColor(i == current ? 0xFFFF9400 : 0xFFD8D8D8);
            canvas.drawCircle(start + i * gap, y, radius, paint);
        }
    }

    public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            current = loop && pageCount > 0 ? position % pageCount : position;
            if (viewPager != null && pageCount == 0 && viewPager.getAdapter() != null) {
                pageCount = viewPager.getAdapter().getCount();
            }
            invalidate();
        }
    }
}
