package com.pelmebex.tools.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.tools.R;

/** Binds tool_item_sg_home: a section of a study guide, its name and its items. */
public class ToolItemSgHomeBinding extends LayoutBinding {
  public final TextView toolItemSghomeTvName;
  public final RecyclerView toolItemSghomeRvChildren;

  public ToolItemSgHomeBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    toolItemSghomeTvName = find(R.id.tool_item_sghome_tv_name);
    toolItemSghomeRvChildren = find(R.id.tool_item_sghome_rv_children);
  }
}
