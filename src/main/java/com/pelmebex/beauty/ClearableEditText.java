/*
 * Adds a tap-to-clear icon to an edit text. The icon sits in the right compound-drawable slot only
 * while the field is focused and non-empty, and the focus and text callbacks both re-check that
 * rule.
 */
package com.pelmebex.beauty;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

public class ClearableEditText extends AppCompatEditText {

  public Drawable clearDrawable;

  public ClearableEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    // The icon comes from the view_right_icon attribute and falls back to a bundled mipmap when
    // that attribute is absent.
    TypedArray typedArray = getResources().obtainAttributes(attrs, R.styleable.view_ClearableEditText);
    clearDrawable = typedArray.getDrawable(R.styleable.view_ClearableEditText_view_right_icon);
    typedArray.recycle();
    if (clearDrawable == null) {
      clearDrawable = ContextCompat.getDrawable(getContext(), R.mipmap.view_icon_edittext_del);
    }
  }

  private void setClearDrawable(boolean isShow) {
    // Slots 0, 1 and 3 are left, top and bottom. They are carried over so that toggling the icon
    // keeps the other drawables, and intrinsic bounds set the width the touch test uses.
    Drawable left = getCompoundDrawables()[0];
    Drawable top = getCompoundDrawables()[1];
    Drawable right = isShow ? clearDrawable : null;
    Drawable bottom = getCompoundDrawables()[3];
    setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
  }

  @Override
  public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
    super.onFocusChanged(focused, direction, previouslyFocusedRect);
    setClearDrawable(focused && length() > 0);
  }

  @Override
  public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
    super.onTextChanged(text, start, lengthBefore, lengthAfter);
    setClearDrawable(hasFocus() && length() > 0);
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_UP) {
      Drawable drawable = getCompoundDrawables()[2];
      if (drawable != null) {
        float right = getWidth() - getPaddingRight();
        // The hit zone is the icon's width just inside the right padding. With width 600, padding
        // 20 and a 48-pixel icon, a lift between x 532 and 580 clears the text.
        float left = getWidth() - getPaddingRight() - drawable.getBounds().width();
        if (event.getX() >= left && event.getX() <= right) {
          // Clearing fires onTextChanged with length 0, which hides the icon; the event still goes
          // on to super.
          setText("");
        }
      }
    }
    return super.onTouchEvent(event);
  }

}
