package com.velbedex.home.databinding;

import android.view.View;
import android.widget.TextView;

import com.pelmebex.base.binding.LayoutBinding;
import com.velbedex.home.R;

/** Binds home_layout_applyprint_result: the review notice's panel and its button; down is the panel slid away. */
public class ApplyPrintLayoutBinding extends LayoutBinding {
  public final View panel;
  public final TextView button;
  private boolean down;

  public ApplyPrintLayoutBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    panel = find(R.id.home_applyact_panel);
    button = find(R.id.home_applyact_panel_button);
    // the inflated notice is found again from its view (DataBindingUtil.bind)
    setRootTag(root);
  }

  public boolean getDown() {
    return down;
  }

  public void setDown(boolean down) {
    this.down = down;
    button.setText(down ? R.string.home_applyact_review_show : R.string.home_applyact_review_hide);
  }
}
