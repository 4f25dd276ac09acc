package com.pelmebex.proc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The scan editor's picture with its four crop corners (left-top, right-top, right-bottom,
 * left-bottom, in picture pixels).
 */
public class SmartCropImageView extends AppCompatImageView {
    private Bitmap bitmap;
    private Point[] cropPoints;

    public SmartCropImageView(Context context) {
        super(context);
    }

    public SmartCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setCropPoints(Point[] points) {
        cropPoints = points;
    }

    /** The corners set, or the whole picture when none are. */
    public Point[] getCropPoints() {
        if (cropPoints == null && bitmap != null) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            return new Point[]{new Point(0, 0), new Point(w, 0), new Point(w, h), new Point(0, h)};
        }
        return cropPoints;
    }

    /** The corners after the picture (width px wide) is turned a quarter anticlockwise: (x, y) → (y, width - x). */
    public Point[] rotationPoint90Wise(int width) {
        Point[] points = getCropPoints();
        if (points == null) {
            return null;
        }
        Point[] rotated = new Point[4];
        for (int i = 0; i < 4; i++) {
            Point p = points[(i + 1) % 4];
            rotated[i] = new Point(p.y, width - p.x);
        }
        return rotated;
    }
}
