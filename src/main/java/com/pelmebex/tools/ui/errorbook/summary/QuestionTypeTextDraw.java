package com.pelmebex.tools.ui.errorbook.summary;

import android.graphics.Point;

/** The text of a summary page's layout that shows a question's number and type. */
public class QuestionTypeTextDraw extends TextDraw {
    public QuestionTypeTextDraw(String text, float textSize, Point startPoint) {
        super(text, textSize, startPoint);
    }
}
