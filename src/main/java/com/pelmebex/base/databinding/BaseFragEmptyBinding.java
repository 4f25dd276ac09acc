package com.pelmebex.base.databinding;

import android.view.View;

import com.pelmebex.base.binding.LayoutBinding;

/** The blank page's layout: it binds no views. */
public class BaseFragEmptyBinding extends LayoutBinding {
  public BaseFragEmptyBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
  }
}
