package com.pelmebex.base.databinding;

import android.view.View;

import com.pelmebex.base.binding.LayoutBinding;

/** Binds base_frag_empty, the blank page: it has no views to look up. */
public class BaseFragEmptyBinding extends LayoutBinding {
  public BaseFragEmptyBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
  }
}
