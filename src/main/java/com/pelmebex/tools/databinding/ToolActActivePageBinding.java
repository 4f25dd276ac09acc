/*
 * Holds typed references to the activity page's views, set once in the constructor, so the screen
 * can set its title and attach an adapter to the list.
 */
package com.pelmebex.tools.databinding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.tools.R;

/** Binds tool_act_active_page: the title bar and the page's floors. */
public class ToolActActivePageBinding extends LayoutBinding {
  public final ToolIncludeTitleBinding toolApactActionBar;
  public final RecyclerView recyclerView;

  public ToolActActivePageBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    // The included title bar gets its own binding over the included view, which gives access to
    // its back arrow and title.
    toolApactActionBar = new ToolIncludeTitleBinding(bindingComponent, find(R.id.tool_apact_action_bar));
    recyclerView = find(R.id.recycler_view);
  }
}
