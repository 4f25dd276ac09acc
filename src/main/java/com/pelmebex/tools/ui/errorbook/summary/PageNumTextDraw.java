package com.pelmebex.tools.ui.errorbook.summary;

import android.graphics.Point;

/** The text of a summary page's layout that shows the page's number. */
public class PageNumTextDraw extends TextDraw {
    public PageNumTextDraw(String text, float textSize, Point startPoint) {
        super(text, textSize, startPoint);
    }
}
