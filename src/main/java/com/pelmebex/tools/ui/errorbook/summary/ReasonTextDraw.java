package com.pelmebex.tools.ui.errorbook.summary;

import android.graphics.Point;

/** The text of a summary page's layout that shows a question's reason. */
public class ReasonTextDraw extends TextDraw {
    public ReasonTextDraw(String text, float textSize, Point startPoint) {
        super(text, textSize, startPoint);
    }
}
