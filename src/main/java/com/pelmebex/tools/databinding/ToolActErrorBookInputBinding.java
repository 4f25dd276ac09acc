/*
 * Gives the input screen typed handles to its views: the title bar, the thumbnail list of captured
 * pages, the pager with one input page per picture, and the add and update buttons. All fields are
 * final and set once in the constructor.
 */
package com.pelmebex.tools.databinding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.tools.R;

/** Binds tool_act_error_book_input: the captured pages' thumbnails, one input page each, add or update. */
public class ToolActErrorBookInputBinding extends LayoutBinding {
  public final ToolIncludeTitleBinding toolEbiactActionBar;
  public final RecyclerView llsPages;
  public final ViewPager2 vpPager;
  public final View tvAdd;
  public final View tvUpdate;

  public ToolActErrorBookInputBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    // The included title bar is wrapped in its own binding, so its arrow and title keep the names
    // ToolIncludeTitleBinding gives them.
    toolEbiactActionBar = new ToolIncludeTitleBinding(bindingComponent, find(R.id.tool_ebiact_action_bar));
    llsPages = find(R.id.lls_pages);
    vpPager = find(R.id.vp_pager);
    tvAdd = find(R.id.tv_add);
    tvUpdate = find(R.id.tv_update);
  }
}
