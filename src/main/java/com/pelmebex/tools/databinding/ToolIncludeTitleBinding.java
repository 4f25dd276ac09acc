package com.pelmebex.tools.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.tools.R;

/**
 * Binds tool_include_title, the top bar of the study tools' screens: back arrow and title; the
 * left text (in place of the arrow) and the right texts are hidden until a screen shows them.
 */
public class ToolIncludeTitleBinding extends LayoutBinding {
  public final View baseTitleRoot;
  public final ImageView baseTitleBack;
  public final TextView baseTitleText;
  /** The same back arrow and title under the names the page screens use. */
  public final ImageView baseBack;
  public final TextView baseTitle;
  /** The left part (the arrow, or the left text) and the arrow under the list's name. */
  public final View baseTitleLeft;
  public final ImageView baseTitleBackIcon;
  public final TextView baseTitleLeftText;
  public final TextView baseTitleRightText;
  public final TextView baseTitleRightBtn;
  public final TextView baseTitleRight;
  /** The arrow and title under the input screen's names. */
  public final ImageView ivNavBack;
  public final TextView tvTitle;

  public ToolIncludeTitleBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    baseTitleRoot = root;
    baseTitleBack = find(R.id.base_title_back);
    baseTitleText = find(R.id.base_title_text);
    baseBack = baseTitleBack;
    baseTitle = baseTitleText;
    baseTitleLeft = find(R.id.base_title_left);
    baseTitleBackIcon = baseTitleBack;
    baseTitleLeftText = find(R.id.base_title_left_text);
    baseTitleRightText = find(R.id.base_title_right_text);
    baseTitleRightBtn = find(R.id.base_title_right_btn);
    baseTitleRight = find(R.id.base_title_right);
    ivNavBack = baseTitleBack;
    tvTitle = baseTitleText;
  }
}
