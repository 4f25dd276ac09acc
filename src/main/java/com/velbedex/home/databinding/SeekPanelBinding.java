/*
 * Finds the panel's title, bubble seek bar, cancel view and confirm view once, and tags the root
 * with this binding so the binding can be found again from the view.
 */
package com.velbedex.home.databinding;

import android.view.View;
import android.widget.TextView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.beauty.seekbar.BubbleSeekBar;
import com.velbedex.home.R;

/** Binds home_panel_seek, the editor's brightness or contrast panel; it shows while showOption is not set. */
public class SeekPanelBinding extends LayoutBinding {
  public final TextView panelTitle;
  public final BubbleSeekBar seekBar;
  public final View cancelBtn;
  public final View confirmBtn;

  public SeekPanelBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    setRootTag(root);
    panelTitle = find(R.id.home_panel_seek_title);
    seekBar = find(R.id.home_panel_seek_bar);
    cancelBtn = find(R.id.home_panel_cancel);
    confirmBtn = find(R.id.home_panel_confirm);
  }

  public void setShowOption(boolean showOption) {
    // The panel is GONE rather than INVISIBLE, so when hidden it leaves no empty space in its
    // parent.
    getRoot().setVisibility(showOption ? View.GONE : View.VISIBLE);
  }
}
