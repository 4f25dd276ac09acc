package com.pelmebex.beauty.image;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoView;

/**
 * A photo in a collage slot: it first covers the slot and can then be moved, zoomed and turned by
 * hand. Its scale is that of the picture's pixels on the screen, and its rotation in degrees.
 */
public class MasterPhotoView extends PhotoView {
    private float rotation;

    public MasterPhotoView(Context context) {
        this(context, null);
    }

    public MasterPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /** Screen pixels per pixel of the picture. */
    public float getCurrentScale() {
        Drawable drawable = getDrawable();
        RectF shown = getDisplayRect();
        if (drawable == null || shown == null || drawable.getIntrinsicWidth() <= 0) {
            return 1f;
        }
        return shown.width() / drawable.getIntrinsicWidth();
    }

    public float getCurrentRotation() {
        return rotation;
    }

    @Override
    public void setRotationTo(float rotationDegree) {
        rotation = rotationDegree % 360;
        super.setRotationTo(rotationDegree);
    }

    @Override
    public void setRotationBy(float rotationDegree) {
        rotation = (rotation + rotationDegree) % 360;
        super.setRotationBy(rotationDegree);
    }
}
