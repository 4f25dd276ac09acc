package com.pelmebex.tools.ui.errorbook.summary;

import android.graphics.Canvas;

/** One part of a summary page's layout, drawn on the page. */
public interface Draw {
    void draw(Canvas canvas);
}
