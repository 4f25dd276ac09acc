/*
 * Holds the guide screen's pager and start button, found by id when built; NavAct fills the pager
 * and toggles the button.
 */
package com.pelmebex.login.databinding;

import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.login.R;

public class LgActNavBinding extends LayoutBinding {
  public final ViewPager navPager;

  public final Button navStart;

  public LgActNavBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    navPager = find(R.id.nav_pager);
    navStart = find(R.id.nav_start);
  }
}
