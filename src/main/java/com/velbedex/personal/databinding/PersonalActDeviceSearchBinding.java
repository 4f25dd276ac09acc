package com.velbedex.personal.databinding;

import android.view.View;

import com.pelmebex.base.binding.LayoutBinding;
import com.velbedex.personal.R;

/** Binds personal_act_device_search: the title bar over the container of the binding steps. */
public class PersonalActDeviceSearchBinding extends LayoutBinding {
  public final View rootLayout;
  public final PersonalIncludeDeviceTitleBinding titleBar;

  public PersonalActDeviceSearchBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    rootLayout = root;
    titleBar = new PersonalIncludeDeviceTitleBinding(bindingComponent, find(R.id.personal_devicesearchact_title));
  }
}
