/*
 * Binding for the welcome layout; it holds no views beyond the root.
 */
package com.pelmebex.login.databinding;

import android.view.View;

import com.pelmebex.base.binding.LayoutBinding;

public class LgActWelcomeBinding extends LayoutBinding {
  public LgActWelcomeBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
  }
}
