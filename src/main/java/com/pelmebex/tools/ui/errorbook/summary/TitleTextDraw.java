package com.pelmebex.tools.ui.errorbook.summary;

import android.graphics.Point;

/** The text of a summary page's layout that shows the sheet's title (date and subject). */
public class TitleTextDraw extends TextDraw {
    public TitleTextDraw(String text, float textSize, Point startPoint) {
        super(text, textSize, startPoint);
    }
}
