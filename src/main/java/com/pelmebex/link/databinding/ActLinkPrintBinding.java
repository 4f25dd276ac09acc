package com.pelmebex.link.databinding;

import android.view.View;
import android.widget.EditText;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.link.R;

/** Binds link_act_link_print: the link input, its preview button (shown once preview is set) and the tutorials. */
public class ActLinkPrintBinding extends LayoutBinding {
  public final LinkIncludeTitleBinding titleBar;
  public final View rootView;
  public final EditText linkInput;
  public final View previewButton;
  public final View wechatButton;
  public final View baiduButton;
  public final View xxButton;

  private boolean preview;

  public ActLinkPrintBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    titleBar = new LinkIncludeTitleBinding(bindingComponent, find(R.id.include_title));
    rootView = find(R.id.link_print_act_root);
    linkInput = find(R.id.link_print_act_input);
    previewButton = find(R.id.link_print_act_preview);
    wechatButton = find(R.id.more_pc_print_act_wechat);
    baiduButton = find(R.id.more_pc_print_act_baidu);
    xxButton = find(R.id.more_pc_print_act_xx);
  }

  public boolean getPreview() {
    return preview;
  }

  /** A link taken from the clipboard is marked for preview. */
  public void setPreview(boolean preview) {
    this.preview = preview;
    previewButton.setSelected(preview);
  }
}
