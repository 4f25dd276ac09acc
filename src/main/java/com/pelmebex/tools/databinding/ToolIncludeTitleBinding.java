package com.pelmebex.tools.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.tools.R;

/** Binds tool_include_title, the top bar of the study tools' screens: back arrow and title. */
public class ToolIncludeTitleBinding extends LayoutBinding {
  public final View baseTitleRoot;
  public final ImageView baseTitleBack;
  public final TextView baseTitleText;
  /** The same back arrow and title under the names the page screens use. */
  public final ImageView baseBack;
  public final TextView baseTitle;

  public ToolIncludeTitleBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    baseTitleRoot = root;
    baseTitleBack = find(R.id.base_title_back);
    baseTitleText = find(R.id.base_title_text);
    baseBack = baseTitleBack;
    baseTitle = baseTitleText;
  }
}
