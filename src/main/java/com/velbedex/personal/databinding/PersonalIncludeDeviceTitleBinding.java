package com.velbedex.personal.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmebex.base.binding.LayoutBinding;
import com.velbedex.personal.R;

/** Binds personal_include_device_title: back, the title and the text on the right (hidden until a step names it). */
public class PersonalIncludeDeviceTitleBinding extends LayoutBinding {
  public final ImageView backBtn;
  public final TextView titleText;
  public final TextView rightSaveTv;

  public PersonalIncludeDeviceTitleBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    backBtn = find(R.id.base_title_back);
    titleText = find(R.id.base_title_name);
    rightSaveTv = find(R.id.base_title_tv_right_save);
  }
}
