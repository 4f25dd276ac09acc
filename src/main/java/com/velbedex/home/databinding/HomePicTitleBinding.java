package com.velbedex.home.databinding;

import android.view.View;
import android.widget.TextView;

import com.velbedex.home.R;

/** The title bar (home_include_pic_title) of the older photo list and its editors, under the names they use. */
public class HomePicTitleBinding {
  /** The back button (base_title_ll_left), as the list names it. */
  public final View leftLayout;

  /** The back button, as the editors name it. */
  public final View titleLeft;

  public final TextView titleText;

  public final View titleRight;

  public final TextView titleRightSave;

  public HomePicTitleBinding(View root) {
    leftLayout = root.findViewById(R.id.base_title_ll_left);
    titleLeft = leftLayout;
    titleText = root.findViewById(R.id.home_pic_title_text);
    titleRight = root.findViewById(R.id.home_pic_title_right);
    titleRightSave = root.findViewById(R.id.home_pic_title_right_save);
  }
}
