/*
 * Lays out adapter-made child views in a horizontal row and lets the user drag the row or tap an
 * item so that the chosen item glides to the centre. Touches go through onTouch: the
 * GestureDetector handles taps, which compute the pixel distance between the current and tapped
 * item; otherwise ACTION_DOWN records the centre and start x, ACTION_MOVE shifts all children by
 * the finger delta, and ACTION_UP snaps to the child within half a slot of the centre. Both paths
 * hand a distance and step count to scheduleScroll, whose ScrollHandler shifts the children step
 * by step and finally reports the selection. currentPosition holds the selected index and changes
 * as soon as a scroll is scheduled.
 */
package com.pelmebex.beauty.option;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelmebex.beauty.R;
import com.pelmebex.camera.activity.CameraAct;

import common.base.core.listener.OnItemSelectListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ScrollOptionView extends ViewGroup implements View.OnTouchListener {

    /**
     * A single message type drives the stepped scroll; the bundle keys carry its state from one
     * step to the next.
     */
    private static final int MSG_ITEM_SCROLL = 1;
    private static final String BUNDLE_ITEM_POSITION = "item_position";
    private static final String BUNDLE_LAST_ITEM_POSITION = "item_last_position";
    private static final String BUNDLE_ITEM_DISTANCE = "item_distance";
    private static final String BUNDLE_ITEM_CURRENT_TIMES = "item_current_times";
    private static final String BUNDLE_ITEM_TOTAL_TIMES = "item_total_times";

    public BaseAdapter adapter;
    public GestureDetector.OnGestureListener gestureListener;
    public GestureDetector gestureDetector;
    /**
     * Gap in pixels between neighbouring children, from the view_item_space attribute with default
     * 0; it also widens the snap zone on ACTION_UP.
     */
    public float itemSpace;
    /**
     * Left edge of the first child, set on the first layout that has a visible child so that child
     * is centred, then kept; ACTION_MOVE also uses it as the left drag limit.
     */
    public int startOffset;
    /**
     * When true onLayout returns at once, so positions shifted by dragging or scrolling are not
     * reset.
     */
    public boolean skipLayout;
    public ScrollHandler handler;
    public float lastRawX;
    /**
     * Screen x of this view's horizontal centre, recorded on each ACTION_DOWN.
     */
    public float centerX;
    /**
     * Index of the child treated as selected.
     */
    public int currentPosition;

    public OnItemSelectListener itemSelectListener;

    /**
     * Compares raw screen coordinates with the child's on-screen rectangle built from its measured
     * size; edges count as inside and a null child is never inside.
     */
    public static boolean isTouchInside(ScrollOptionView view, View childView, float touchX, float touchY) {
        boolean inside = false;
        if (childView != null) {
            Point point = view.locateOnScreen(childView);
            int mLeft = point.x;
            int mRight = mLeft + childView.getMeasuredWidth();

            int mTop = point.y;
            int mBottom = mTop + childView.getMeasuredHeight();

            if (touchY >= point.y && touchY <= mBottom) {
                if (touchX >= point.x && touchX <= mRight) {
                    inside = true;
                }
            }
        }
        return inside;
    }

    /**
     * Picks the step count between 10 and 19 that leaves the smallest remainder of the distance.
     */
    public final int findStepCount(int times, float distance) {
        // The first pass (i == 10) always records, so the result is always in 10..19. Example:
        // distance 37 leaves remainders 7, 4, 1, 11, 9, 7, 5, 3, 1, 18 for 10..19, so 12 wins as
        // the first smallest; distance 60 returns 10 at once.
        float tempMod = 0;
        for (int i = 10; i < 20; i++) {
            float mod = Math.abs(distance) % i;
            if (i == 10 || mod < tempMod) {
                tempMod = mod;
                times = i;
            }
            if (mod == 0) {
                return i;
            }
        }
        return times;
    }

    public ScrollOptionView(Context context) {
        this(context, null);
    }

    public ScrollOptionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        new ArrayList<>();
        gestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap while a scroll is running is consumed and ignored, so two step sequences
                // never mix.
                if (handler.hasMessages(MSG_ITEM_SCROLL)) return true;
                float touchX = e.getRawX();
                float touchY = e.getRawY();
                int childCount = getChildCount();

                for (int i = 0; i < childCount; i++) {
                    View childView = getChildAt(i);
                    boolean inside = isTouchInside(ScrollOptionView.this, childView, touchX, touchY);
                    if (inside) {
                        if (currentPosition != i) {
                            int min = Math.min(currentPosition, i);
                            int max = Math.max(currentPosition, i);
                            // Centre-to-centre distance: half of each end child plus the full
                            // widths in between, e.g. from 0 to 2 with widths 40, 60, 50 gives 20
                            // + 60 + 25 = 105, with 2 * itemSpace added below.
                            float totalDistance = 0;
                            for (int j = min; j < max + 1; j++) {
                                if (j == min || j == max) {
                                    totalDistance += getChildAt(j).getWidth() / 2f;
                                } else {
                                    totalDistance += getChildAt(j).getWidth();
                                }
                            }

                            // Negative when the target is left of the current item, which makes
                            // shiftChildren move the children right.
                            float distance = currentPosition > i ? -totalDistance : totalDistance;

                            float finalDistance = distance + (i - currentPosition) * itemSpace;

                            // The 20 is only a starting value; the count returned is in 10..19.
                            int findTime = findStepCount(20, finalDistance);

                            scheduleScroll(childView, i, currentPosition, finalDistance, findTime);

                            // currentPosition changes before the animation ends; the listener
                            // later receives the old index as lastPosition.
                            currentPosition = i;
                        }
                        break;
                    }
                }
                return true;
            }
        };
        handler = new ScrollHandler(this);
        gestureDetector = new GestureDetector(context, gestureListener);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.view_ScrollOptionView);
        itemSpace = ta.getDimension(R.styleable.view_ScrollOptionView_view_item_space, 0);
        ta.recycle();
        setOnTouchListener(this);
    }

    /**
     * 获取更新子view位置
     *
     * @param distance 距离
     */
    public void shiftChildren(int distance) {
        // Moves each non-GONE child left by distance pixels (right when negative) through layout,
        // without measuring again.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() != View.GONE) {
                int mWidth = childView.getWidth();
                int mHeight = childView.getHeight();
                int mLeft = childView.getLeft() - distance;
                int mTop = childView.getTop();
                childView.layout(mLeft, mTop, mWidth + mLeft, mHeight + mTop);
            }
        }
    }

    public final Point locateOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Point(location[0], location[1]);
    }

    public final void scheduleScroll(View view, int position, int lastPosition, float distance, int totalTime) {
        // Any scroll in progress is cancelled so only one sequence runs at a time.
        handler.removeMessages(MSG_ITEM_SCROLL);
        Message msg = handler.obtainMessage();
        msg.what = MSG_ITEM_SCROLL;
        msg.obj = view;
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_ITEM_POSITION, position);
        bundle.putInt(BUNDLE_LAST_ITEM_POSITION, lastPosition);
        // Stores the distance per step, e.g. 105 px over 15 steps is 7 px each; the handler
        // multiplies it back out.
        bundle.putFloat(BUNDLE_ITEM_DISTANCE, (float) distance / totalTime);
        bundle.putInt(BUNDLE_ITEM_CURRENT_TIMES, 0);
        bundle.putInt(BUNDLE_ITEM_TOTAL_TIMES, totalTime);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A fresh reference is made because onDetachedFromWindow clears the old one.
        handler.viewRef = new WeakReference<>(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the reference and the queued steps keeps steps from running against a detached
        // view.
        handler.viewRef.clear();
        handler.removeMessages(MSG_ITEM_SCROLL);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (skipLayout) return;

        int width = r - l;
        int height = b - t;

        int childCount = getChildCount();
        int currentLeft = 0;
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() != View.GONE) {
                int mWidth = childView.getMeasuredWidth();
                int mHeight = childView.getMeasuredHeight();


                // startOffset is set once, from the first visible child, so that child's centre
                // lines up with this view's centre; later layouts reuse it.
                if (startOffset == 0) {
                    startOffset = (int) ((width - mWidth) / 2f);
                }

                // Children sit side by side, and the i-th child gets i * itemSpace extra, counting
                // GONE children in i.
                int mLeft = (int) (currentLeft + startOffset + i * itemSpace);
                int mTop = (int) ((height - mHeight) / 2f);
                int mRight = mLeft + mWidth;
                int mBottom = mTop + mHeight;

                childView.layout(mLeft, mTop, mRight, mBottom);
                currentLeft += mWidth;
            }
        }

        // Each layout pass with a listener and children reports child 0 as selected with
        // lastPosition -1 and resets currentPosition to 0.
        if (itemSelectListener != null && childCount != 0) {
            ((CameraAct) itemSelectListener).onItemSelected(getChildAt(0), 0, -1);
            currentPosition = 0;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int paddingBottom = getPaddingBottom();
        int paddingTop = getPaddingTop();

        int childCount = getChildCount();

        int maxHeight = 0;
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            // Children are measured against this view's own specs.
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            maxHeight = Math.max(maxHeight, childView.getMeasuredHeight());
        }

        // Width always takes the spec size; height is the tallest child plus vertical padding.
        setMeasuredDimension(widthSize, maxHeight + paddingBottom + paddingTop);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // When the detector reports a tap (onSingleTapUp returns true on its ACTION_UP), the snap
        // logic below is skipped for that event.
        if (this.gestureDetector.onTouchEvent(event)) return true;

        int pointerCount = event.getPointerCount();
        // Multi-touch events are consumed without moving anything.
        if (pointerCount > 1) return true;

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                View firstView = getChildAt(0);
                // Moves are ignored once the first child's left edge passes startOffset + 10 or
                // the last child's midpoint drops below centerX - 10; lastRawX is then left as it
                // was.
                if (firstView.getLeft() > startOffset + 10) return true;
                View lastView = getChildAt(getChildCount() - 1);
                if ((lastView.getLeft() + lastView.getRight()) / 2f < (centerX - 10f))
                    return true;
                float currentRawX = event.getRawX();
                // A finger moving left gives a positive distance, and shiftChildren moves the
                // children left with it.
                float distance = lastRawX - currentRawX;
                if (distance != 0) shiftChildren((int) distance);
                lastRawX = currentRawX;
                break;
            case MotionEvent.ACTION_UP:
                int childCount = getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childView = getChildAt(i);
                    Point point = locateOnScreen(childView);
                    float mLeft = point.x;
                    float mRight = mLeft + childView.getWidth();

                    float value = (float) (mLeft + mRight) / 2f;
                    float du = (float) Math.abs(centerX - value);

                    // A child is picked when its centre lies within half its width plus half the
                    // gap of the view centre; the first match in index order wins, and with no
                    // match nothing snaps.
                    float sum = (childView.getWidth() + itemSpace) / 2f;
                    if (du < sum) {
                        // Positive when the child is right of centre, so the shift moves it left
                        // onto the centre.
                        float distance2 = value - centerX;
                        scheduleScroll(childView, i, currentPosition, distance2, findStepCount(10, distance2));
                        currentPosition = i;
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                Point point = locateOnScreen(this);
                float mLeft = point.x;
                float mRight = mLeft + getWidth();
                // Computed in screen coordinates on each press, so it follows any movement of this
                // view on screen.
                centerX = (float) (mLeft + mRight) / 2f;
                lastRawX = event.getRawX();
                break;
        }
        return true;
    }

    public void setAdapter(BaseAdapter adapter) {
        // A null adapter is ignored; otherwise one new view per adapter item is appended, and
        // earlier children are not removed.
        if (adapter == null) return;
        this.adapter = adapter;
        int count = this.adapter.getCount();
        for (int i = 0; i < count; i++) {
            View itemView = this.adapter.getView(i, null, this);
            addView(itemView);
        }
    }

    public void setOnItemSelectListener(OnItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    public void setUnNeedLayout(boolean unNeedLayout) {
        this.skipLayout = unNeedLayout;
    }

    /**
     * Shifts the children one step every 10 ms until the scroll is done, then reports the selection.
     */
    public static class ScrollHandler extends Handler {
        /**
         * Weak so queued steps do not keep the view alive; replaced on attach and cleared on
         * detach.
         */
        public WeakReference<ScrollOptionView> viewRef;

        public ScrollHandler(ScrollOptionView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (MSG_ITEM_SCROLL == msg.what) {
                if (viewRef == null) return;
                ScrollOptionView optionView = viewRef.get();
                if (optionView == null) return;
                View view = (View) msg.obj;
                Bundle bundle = msg.getData();
                float distance = bundle.getFloat(BUNDLE_ITEM_DISTANCE);
                int currentTimes = bundle.getInt(BUNDLE_ITEM_CURRENT_TIMES);
                int totalTimes = bundle.getInt(BUNDLE_ITEM_TOTAL_TIMES);
                int position = bundle.getInt(BUNDLE_ITEM_POSITION);
                int lastPosition = bundle.getInt(BUNDLE_LAST_ITEM_POSITION);
                // After totalTimes steps the listener receives the target view, its index and the
                // previous index, and the sequence ends.
                if (currentTimes == totalTimes) {
                    if (optionView.itemSelectListener != null) {
                        ((CameraAct) optionView.itemSelectListener).onItemSelected(view, position, lastPosition);
                    }
                    return;
                }
                // Each step moves by the difference of rounded running totals, so the steps add up
                // to round(distance * totalTimes) without drift; e.g. 7.4 per step gives 7, 8, 7
                // from the totals 7, 15, 22.
                optionView.shiftChildren(Math.round(distance * (currentTimes + 1)) - Math.round(distance * currentTimes));
                // Each step posts a fresh message with currentTimes advanced by one, 10 ms later.
                Message message = obtainMessage();
                message.what = MSG_ITEM_SCROLL;
                message.obj = view;
                Bundle newBundle = new Bundle();
                newBundle.putInt(BUNDLE_ITEM_POSITION, position);
                newBundle.putInt(BUNDLE_LAST_ITEM_POSITION, lastPosition);
                newBundle.putFloat(BUNDLE_ITEM_DISTANCE, distance);
                newBundle.putInt(BUNDLE_ITEM_CURRENT_TIMES, currentTimes + 1);
                newBundle.putInt(BUNDLE_ITEM_TOTAL_TIMES, totalTimes);
                message.setData(newBundle);
                sendMessageDelayed(message, 10);
            }
        }
    }
}
