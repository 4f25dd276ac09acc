/*
 * Turns selection events into from/to pairs. setOnPositionMoveListener stores the listener and
 * adds the inner PageChangeListener only on its first call; the inner listener keeps the last
 * selected position in current and hands it on as from.
 */
package com.pelmebex.beauty.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager that reports page changes to its OnPositionMoveListener: onPositionMove(from, to) and
 * then onPositionChanged(to) each time another page is selected.
 */
public class CustomizeViewPage extends ViewPager {

    public interface OnPositionMoveListener {
        void onPositionMove(int from, int to);

        default void onPositionChanged(int position) {
        }
    }

    public OnPositionMoveListener onPositionMoveListener;
    public PageChangeListener pageChangeListener;

    public CustomizeViewPage(Context context) {
        super(context);
    }

    public CustomizeViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPositionMoveListener(OnPositionMoveListener listener) {
        this.onPositionMoveListener = listener;
        if (pageChangeListener == null) {
            pageChangeListener = new PageChangeListener();
            addOnPageChangeListener(pageChangeListener);
        }
        // Reseeded from the shown page on each call, so the first move after setting a listener
        // reports where the pager really was, not 0 or an older page.
        pageChangeListener.current = getCurrentItem();
    }

    /** Passes each newly selected page on to the pager's listener. */
    public class PageChangeListener extends SimpleOnPageChangeListener {
        int current;

        @Override
        public void onPageSelected(int position) {
            int from = current;
            current = position;
            if (onPositionMoveListener != null) {
                onPositionMoveListener.onPositionMove(from, position);
                onPositionMoveListener.onPositionChanged(position);
            }
        }
    }
}
