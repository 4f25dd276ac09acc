/*
 * Immutable record of one item's display state: its id, how many times it was shown, the timestamp
 * of showing and whether it was clicked, all fixed at construction and read through getters.
 */
package com.growingio.android.sdk.gtouch.data.entity;

public class PopupEventState {

    public final int mId;
    public final int mShowCount;
    public final long mShowTimestamp;
    public final boolean mIsClicked;

    public PopupEventState(int id, int showCount, long showTimestamp, boolean isClicked) {
        mId = id;
        mShowCount = showCount;
        mShowTimestamp = showTimestamp;
        mIsClicked = isClicked;
    }

    public int getId() {
        return mId;
    }

    public int getShowCount() {
        return mShowCount;
    }

    public long getShowTimestamp() {
        return mShowTimestamp;
    }

    public boolean isClicked() {
        return mIsClicked;
    }
}
