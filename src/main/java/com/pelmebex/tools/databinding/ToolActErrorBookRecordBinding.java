/*
 * Gives the error-paper record screen typed handles to its views: the title bar, the subject tabs,
 * the container, the pull-to-refresh layout and its list. The fields are final and set once in the
 * constructor, and the binding keeps no state of its own.
 */
package com.pelmebex.tools.databinding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.beauty.container.ContainerLayout;
import com.pelmebex.tools.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/** Binds tool_act_error_book_record: the title bar, the subject tabs and the paged list of error papers. */
public class ToolActErrorBookRecordBinding extends LayoutBinding {
  public final ToolIncludeTitleBinding tpActebrActionBar;
  public final TabLayout tpActebrSubject;
  public final ContainerLayout tpActebrContainer;
  public final SmartRefreshLayout tpActebrRefresh;
  public final RecyclerView tpActebrRecycler;

  public ToolActErrorBookRecordBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    // The title bar is a binding of its own over the included view.
    tpActebrActionBar = new ToolIncludeTitleBinding(bindingComponent, find(R.id.tp_actebr_action_bar));
    tpActebrSubject = find(R.id.tp_actebr_subject);
    tpActebrContainer = find(R.id.tp_actebr_container);
    tpActebrRefresh = find(R.id.tp_actebr_refresh);
    tpActebrRecycler = find(R.id.tp_actebr_recycler);
  }
}
