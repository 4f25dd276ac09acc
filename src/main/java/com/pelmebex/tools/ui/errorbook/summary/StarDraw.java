/*
 * Holds a count of lit stars and a total, five unless set, and on draw writes total star glyphs in
 * one row with a single paint, changing only its colour.
 */
package com.pelmebex.tools.ui.errorbook.summary;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.pelmebex.tools.widget.draw.base.BaseDraw;

/** A question's mastery as stars: stars lit of total, from the start point's baseline. */
public class StarDraw extends BaseDraw<Integer> {
    private int stars;
    private int total = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StarDraw(float textSize, Point startPoint) {
        super(startPoint);
        paint.setTextSize(textSize);
    }

    public int getStars() {
        return stars;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public Integer getResource() {
        return stars;
    }

    @Override
    public void draw(Canvas canvas) {
        float x = getStartPoint().x;
        for (int i = 0; i < total; i++) {
            // Stars below the count are amber, the rest light grey; for example 3 of 5 gives three
            // amber stars then two grey.
            paint.setColor(i < stars ? Color.rgb(255, 180, 0) : Color.LTGRAY);
            canvas.drawText("★", x, getStartPoint().y, paint);
            // Each next star starts one glyph width further right.
            x += paint.measureText("★");
        }
    }
}
