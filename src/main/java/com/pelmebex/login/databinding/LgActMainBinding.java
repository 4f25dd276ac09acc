/*
 * Holds the main screen's views: the drawer layout, two frame layouts, the bottom navigation bar
 * and the no_device_layout view.
 */
package com.pelmebex.login.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.login.R;

public class LgActMainBinding extends LayoutBinding {
  public final DrawerLayout printMainactDlMenu;

  public final FrameLayout printMainactFlContent;

  public final FrameLayout printMainactMenu;

  public final BottomNavigationView bottomNav;

  public final View noDeviceLayout;

  /**
   * Each view is found by its id once, when the binding is built.
   */
  public LgActMainBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    printMainactDlMenu = find(R.id.print_mainact_dl_menu);
    printMainactFlContent = find(R.id.print_mainact_fl_content);
    printMainactMenu = find(R.id.print_mainact_menu);
    bottomNav = find(R.id.bottom_nav);
    noDeviceLayout = find(R.id.no_device_layout);
  }
}
