/*
 * A filter control with a title above a wrapping row of choices, where each choice is a TextView
 * rebuilt by showContent from contentList. Each choice is tagged with the content it stands for,
 * and the "全部" choice gets a null tag. A tap goes through select, which stores the content as
 * currentSelectContent, re-marks every child by comparing tags, and only then calls felxClick. The
 * setters for title, list, enableAll and the current choice only store values, so the row does not
 * change until showContent runs again.
 */
package com.pelmebex.base.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * One filter of a filter sheet: a title over a row of choices, one selectable at a time (with
 * "全部", selecting nothing, when enableAll); a tap reports the chosen text (null for "全部").
 */
public class FlexFilterView extends LinearLayout {
  public interface OnFlexClickListener {
    void onClick(String content);
  }

  private final TextView titleView;
  private final FlexboxLayout flexLayout;
  private final List<String> contentList = new ArrayList<>();
  private boolean enableAll;
  /**
   * Starts true and is kept beside the visibility so callers can read back what
   * setShowBySettingSwitch last chose.
   */
  private boolean showBySettingSwitch = true;
  private String currentSelectContent;
  private OnFlexClickListener felxClick;

  public FlexFilterView(Context context) {
    this(context, null);
  }

  public FlexFilterView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
    titleView = new TextView(context);
    titleView.setTextColor(Color.BLACK);
    addView(titleView);
    flexLayout = new FlexboxLayout(context);
    flexLayout.setFlexWrap(FlexWrap.WRAP);
    addView(flexLayout);
  }

  public void setEnableAll(boolean enableAll) {
    this.enableAll = enableAll;
  }

  public void setTitle(String title) {
    titleView.setText(title);
  }

  /**
   * Only stores the value; the choices are marked from it on the next showContent, and the
   * listener is not called.
   */
  public void setCurrentSelectContent(String content) {
    currentSelectContent = content;
  }

  public String getCurrentSelectContent() {
    return currentSelectContent;
  }

  /**
   * Copies the items into the view's own list, so later changes to the caller's list do not show;
   * a null list leaves it empty.
   */
  public void setContentList(List<String> list) {
    contentList.clear();
    if (list != null) {
      contentList.addAll(list);
    }
  }

  public void setFelxClick(OnFlexClickListener listener) {
    felxClick = listener;
  }

  public void setShowBySettingSwitch(boolean show) {
    showBySettingSwitch = show;
    setVisibility(show ? VISIBLE : GONE);
  }

  public boolean getShowBySettingSwitch() {
    return showBySettingSwitch;
  }

  /** Clears the choice (back to "全部" where shown) and reports it. */
  public void clearSelection() {
    // With enableAll, the "全部" choice carries a null tag, so select(null) marks it; without it, no
    // child matches and none is marked.
    select(null);
  }

  /** Renders the choices, the current one selected. */
  public void showContent() {
    // Removing the old children first makes repeated calls rebuild the row rather than append to
    // it.
    flexLayout.removeAllViews();
    if (enableAll) {
      addChoice("全部", null);
    }
    for (String content : contentList) {
      addChoice(content, content);
    }
  }

  private void addChoice(String text, String content) {
    TextView choice = new TextView(getContext());
    choice.setText(text);
    // Converts 8 dp to pixels: at density 2.0, pad is 16, giving 32 px left and right and 16 px
    // above and below.
    int pad = (int) (8 * getResources().getDisplayMetrics().density);
    choice.setPadding(pad * 2, pad, pad * 2, pad);
    choice.setTag(content);
    // TextUtils.equals treats two nulls as equal, so the "全部" choice starts selected when
    // currentSelectContent is null.
    boolean selected = TextUtils.equals(content, currentSelectContent);
    choice.setSelected(selected);
    choice.setTextColor(selected ? Color.parseColor("#2E7CF6") : Color.DKGRAY);
    choice.setOnClickListener(v -> select(content));
    flexLayout.addView(choice);
  }

  private void select(String content) {
    currentSelectContent = content;
    for (int i = 0; i < flexLayout.getChildCount(); i++) {
      View child = flexLayout.getChildAt(i);
      // The cast holds because addChoice gives every child a String tag or null.
      boolean selected = TextUtils.equals((String) child.getTag(), content);
      child.setSelected(selected);
      ((TextView) child).setTextColor(selected ? Color.parseColor("#2E7CF6") : Color.DKGRAY);
    }
    // The listener is called after the marking, even when the tapped choice was already selected.
    if (felxClick != null) {
      felxClick.onClick(content);
    }
  }
}
