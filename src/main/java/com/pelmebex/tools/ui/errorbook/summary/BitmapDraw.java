/*
 * Keeps a target box and a picture path; draw loads the bitmap through BitmapLoader's default
 * loader and paints it scaled to fit, its top-left corner at the start point.
 */
package com.pelmebex.tools.ui.errorbook.summary;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.pelmebex.tools.widget.draw.base.BaseDraw;

import lib.shared.utils.image.BitmapLoader;

/** The place of a question's picture on a summary page: the picture at path fitted into width by height. */
public class BitmapDraw extends BaseDraw<String> {
    private final int width;
    private final int height;
    private String path = "";

    public BitmapDraw(Point startPoint, int width, int height) {
        super(startPoint);
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String getResource() {
        return path;
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmap = BitmapLoader.getDefault().load(path);
        // When no bitmap loads, the box stays blank.
        if (bitmap == null) {
            return;
        }
        // The smaller ratio keeps the aspect and fits both sides: a 400 by 200 picture in a 1000
        // by 1000 box scales by 2.5 to 1000 by 500.
        float scale = Math.min(width * 1f / bitmap.getWidth(), height * 1f / bitmap.getHeight());
        int x = getStartPoint().x;
        int y = getStartPoint().y;
        canvas.drawBitmap(bitmap, null,
                new Rect(x, y, x + (int) (bitmap.getWidth() * scale), y + (int) (bitmap.getHeight() * scale)), null);
    }
}
