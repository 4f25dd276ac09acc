/*
 * Shows a StarBar and a label side by side. level is the single value behind both, and setLevel
 * pushes it to the stars and to the label. A star tap goes from StarBar to setLevel, then to
 * onStarChooseListener with the same count.
 */
package com.pelmebex.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * How well a mistake is understood: five stars (level 1 to 5, 0 none) with the level's name from
 * levelTextList beside them; a tapped star sets the level and tells onStarChooseListener.
 */
public class UnderstandRatingBar extends LinearLayout {
  private final StarBar stars;
  private final TextView label;
  private List<String> levelTextList;
  private Function1<? super Integer, Unit> onStarChooseListener;
  private int level;

  public UnderstandRatingBar(Context context) {
    this(context, null);
  }

  public UnderstandRatingBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);
    stars = new StarBar(context);
    label = new TextView(context);
    label.setPadding(24, 0, 0, 0);
    addView(stars);
    addView(label);
    // setLevel runs before the outside listener, so the listener already sees the new value in
    // getLevel.
    stars.setOnStarChangeListener(count -> {
      setLevel(count);
      if (onStarChooseListener != null) {
        onStarChooseListener.invoke(count);
      }
    });
  }

  public int getLevel() {
    return level;
  }

  public void setLevel(int level) {
    this.level = level;
    stars.setLightStar(level);
    // Level 2 shows item index 1; level 0, a level past the list's end, or no list at all shows an
    // empty label.
    label.setText(levelTextList != null && level > 0 && level <= levelTextList.size() ? levelTextList.get(level - 1) : "");
  }

  public List<String> getLevelTextList() {
    return levelTextList;
  }

  public void setLevelTextList(List<String> levelTextList) {
    this.levelTextList = levelTextList;
    // Re-applying the current level refreshes the label with the new texts.
    setLevel(level);
  }

  public Function1<? super Integer, Unit> getOnStarChooseListener() {
    return onStarChooseListener;
  }

  public void setOnStarChooseListener(Function1<? super Integer, Unit> listener) {
    this.onStarChooseListener = listener;
  }
}
