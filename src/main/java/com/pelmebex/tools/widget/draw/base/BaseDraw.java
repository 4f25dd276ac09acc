package com.pelmebex.tools.widget.draw.base;

import android.graphics.Canvas;
import android.graphics.Point;

import com.pelmebex.tools.ui.errorbook.summary.Draw;

/** Something drawn on a summary page at its start point (text from its baseline, a picture from its top left). */
public abstract class BaseDraw<T> implements Draw {
    private final Point startPoint;

    protected BaseDraw(Point startPoint) {
        this.startPoint = startPoint;
    }

    public Point getStartPoint() {
        return startPoint;
    }

    /** What is drawn: the text, the picture's path, the stars. */
    public abstract T getResource();

    @Override
    public abstract void draw(Canvas canvas);
}
