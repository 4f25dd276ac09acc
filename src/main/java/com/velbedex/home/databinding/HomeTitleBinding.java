package com.velbedex.home.databinding;

import android.view.View;
import android.widget.TextView;

import com.velbedex.home.R;

/** The title bar (home_include_title) of the older photo screens, under the names they use. */
public class HomeTitleBinding {
  public final View backView;

  public final TextView tvTitle;

  public final TextView tvRightSave;

  public HomeTitleBinding(View root) {
    backView = root.findViewById(R.id.base_title_iv_back);
    tvTitle = root.findViewById(R.id.base_title_tv_middle);
    tvRightSave = root.findViewById(R.id.base_title_tv_right_save);
  }
}
