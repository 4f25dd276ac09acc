package com.velbedex.home.databinding;

import android.view.View;
import android.widget.TextView;

import com.pelmebex.base.binding.LayoutBinding;
import com.velbedex.home.R;

/**
 * Binds home_panel_black_white, the editor's colour panel: gray or colour (isColor marks the one
 * chosen), cancel and confirm. The panel shows while showOption is not set.
 */
public class BlackWhitePanelBinding extends LayoutBinding {
  public final TextView grayOption;
  public final TextView colorOption;
  public final View cancelBtn;
  public final View confirmBtn;

  public BlackWhitePanelBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    setRootTag(root);
    grayOption = find(R.id.home_panel_bw_gray);
    colorOption = find(R.id.home_panel_bw_color);
    cancelBtn = find(R.id.home_panel_cancel);
    confirmBtn = find(R.id.home_panel_confirm);
  }

  public void setIsColor(boolean isColor) {
    colorOption.setTextColor(isColor ? 0xFF1E88E5 : 0xFF333333);
    grayOption.setTextColor(isColor ? 0xFF333333 : 0xFF1E88E5);
  }

  public void setShowOption(boolean showOption) {
    getRoot().setVisibility(showOption ? View.GONE : View.VISIBLE);
  }
}
