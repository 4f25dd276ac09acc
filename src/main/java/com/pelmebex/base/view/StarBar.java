/*
 * The rating lives only in the stars' selected flags: setLightStar sets the flags and colours, and
 * getStarLight counts them back. Each star's click captures its 1-based count, lights the stars
 * through setLightStar, then reports the count.
 */
package com.pelmebex.base.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Five stars; tapping the n-th lights the first n and reports n. */
public class StarBar extends LinearLayout {
  public interface OnStarChangeListener {
    void onStarChange(int count);
  }

  private static final int STARS = 5;
  private OnStarChangeListener listener;

  public StarBar(Context context) {
    this(context, null);
  }

  public StarBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);
    for (int i = 0; i < STARS; i++) {
      TextView star = new TextView(context);
      star.setText("★");
      star.setTextSize(24);
      // count is i + 1, so tapping the third star (i = 2) lights stars 0 to 2 and reports 3.
      final int count = i + 1;
      star.setOnClickListener(v -> {
        setLightStar(count);
        if (listener != null) {
          listener.onStarChange(count);
        }
      });
      addView(star);
    }
    // Starts with no star lit.
    setLightStar(0);
  }

  public void setOnStarChangeListener(OnStarChangeListener listener) {
    this.listener = listener;
  }

  public OnStarChangeListener getOnStarChangeListener() {
    return listener;
  }

  /** The stars lit. */
  public int getStarLight() {
    int count = 0;
    for (int i = 0; i < getChildCount(); i++) {
      if (getChildAt(i).isSelected()) {
        count++;
      }
    }
    return count;
  }

  public void setLightStar(int count) {
    for (int i = 0; i < getChildCount(); i++) {
      TextView star = (TextView) getChildAt(i);
      // A count of 0 or below lights none, and a count above five lights all five.
      star.setSelected(i < count);
      star.setTextColor(i < count ? Color.parseColor("#FFB400") : Color.LTGRAY);
    }
  }
}
