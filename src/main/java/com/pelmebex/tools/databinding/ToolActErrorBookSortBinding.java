package com.pelmebex.tools.databinding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.tools.R;

/** Binds tool_act_error_book_sort: the title bar with its confirm button and the mistakes to order. */
public class ToolActErrorBookSortBinding extends LayoutBinding {
  public final ToolIncludeTitleBinding toolErrorSortActTitle;
  public final RecyclerView toolErrorSortActRv;

  public ToolActErrorBookSortBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    toolErrorSortActTitle = new ToolIncludeTitleBinding(bindingComponent, find(R.id.tool_error_sort_act_title));
    toolErrorSortActRv = find(R.id.tool_error_sort_act_rv);
  }
}
