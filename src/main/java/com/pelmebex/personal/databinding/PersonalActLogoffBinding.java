/*
 * Holds the logoff screen's title bar, wrapped in its own binding, and the view that hosts the
 * deletion steps; both are found once in the constructor.
 */
package com.pelmebex.personal.databinding;

import android.view.View;

import app.core.base.databinding.BaseIncludeTitleBinding;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.personal.R;

/** Binds personal_act_logoff: the title bar over the steps of the account deletion. */
public class PersonalActLogoffBinding extends LayoutBinding {
  public final BaseIncludeTitleBinding personalLogoffNavigationBar;

  public final View personalLogoffNavHost;

  public PersonalActLogoffBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    // The title include shares this binding's component.
    personalLogoffNavigationBar = new BaseIncludeTitleBinding(bindingComponent, find(R.id.personal_logoff_navigation_bar));
    personalLogoffNavHost = find(R.id.personal_logoff_nav_host);
  }
}
