package com.pelmebex.login.databinding;

import android.view.View;

import com.pelmebex.base.binding.LayoutBinding;

/** Binds lg_act_receivefile, the share target's empty screen behind its loading view. */
public class LgActReceivefileBinding extends LayoutBinding {
  public LgActReceivefileBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
  }
}
