package com.pelmebex.tools.ui.errorbook.summary;

import android.graphics.Point;

/** The text of a summary page's layout that shows the text standing for a question without a picture. */
public class FooterTextDraw extends TextDraw {
    public FooterTextDraw(String text, float textSize, Point startPoint) {
        super(text, textSize, startPoint);
    }
}
