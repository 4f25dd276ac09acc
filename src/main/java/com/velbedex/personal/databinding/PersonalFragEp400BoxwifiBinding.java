/*
 * Finds, at construction, the pull-to-refresh container, the list of networks the box sees, and
 * its empty view, and keeps them as public fields. No listeners or content are set in this class.
 */
package com.velbedex.personal.databinding;

import android.view.View;
import android.widget.LinearLayout;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.recycleview.LRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.velbedex.personal.R;

/** Binds personal_frag_ep400_boxwifi: the networks the box sees, or the empty view. */
public class PersonalFragEp400BoxwifiBinding extends LayoutBinding {
  public final SmartRefreshLayout refreshLayout;
  public final LRecyclerView recyclerView;
  public final LinearLayout emptyLayout;

  public PersonalFragEp400BoxwifiBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    refreshLayout = find(R.id.personal_ep400boxwifi_refresh);
    recyclerView = find(R.id.personal_ep400boxwifi_list);
    emptyLayout = find(R.id.personal_ep400boxwifi_empty);
  }
}
