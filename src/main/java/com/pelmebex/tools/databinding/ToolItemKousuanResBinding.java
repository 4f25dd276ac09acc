/*
 * Gives an arithmetic category row typed handles to its views: the icon, the name, the arrow, the
 * list of its kinds, and the more and expand views. They are set once in the constructor.
 */
package com.pelmebex.tools.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.tools.R;

/** Binds tool_item_kousuan_res: a category's icon, name and arrow, its kinds and their "more" button. */
public class ToolItemKousuanResBinding extends LayoutBinding {
  public final ImageView icon;
  public final TextView title;
  public final ImageView arrow;
  /**
   * The nested list inside the row that holds the category's kinds.
   */
  public final RecyclerView recyclerView;
  public final View moreView;
  public final View expandButton;

  public ToolItemKousuanResBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    icon = find(R.id.icon);
    title = find(R.id.title);
    arrow = find(R.id.arrow);
    recyclerView = find(R.id.recycler_view);
    moreView = find(R.id.more_view);
    expandButton = find(R.id.expand_button);
  }
}
