package com.pelmebex.more.databinding;

import android.view.View;
import android.widget.TextView;

import com.pelmebex.more.R;

/** The title bar (base_include_title) of the copy screens, under the names they use. */
public class CopyTitleBinding {
  public final View backView;

  public final TextView titleText;

  public CopyTitleBinding(View root) {
    backView = root.findViewById(R.id.base_title_iv_back);
    titleText = root.findViewById(R.id.base_title_tv_middle);
  }
}
