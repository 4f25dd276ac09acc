/*
 * Finds the share and home buttons of the success screen and sends home taps to the fragment's
 * returnHome.
 */
package com.velbedex.personal.databinding;

import android.view.View;

import com.pelmebex.base.binding.LayoutBinding;
import com.velbedex.personal.R;
import com.velbedex.personal.fragment.Ep300BindSuccessFrag;

/** Binds personal_frag_ep300_bindsuccess: share the printer bound, or go home (success). */
public class PersonalFragEp300BindsuccessBinding extends LayoutBinding {
  public final View btnShare;
  public final View homeButton;

  public PersonalFragEp300BindsuccessBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    btnShare = find(R.id.personal_ep300success_share);
    homeButton = find(R.id.personal_ep300success_home);
  }

  /**
   * Taps call returnHome on the fragment passed here; a later call replaces it.
   */
  public void setSuccess(Ep300BindSuccessFrag success) {
    homeButton.setOnClickListener(v -> success.returnHome());
  }
}
