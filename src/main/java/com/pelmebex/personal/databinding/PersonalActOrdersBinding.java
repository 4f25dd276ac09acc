/*
 * Gives typed fields for the orders screen: the title bar as a nested Top, the empty-state
 * container, the refresh layout and the list, all found once when the binding is constructed.
 */
package com.pelmebex.personal.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.beauty.container.ContainerLayout;
import com.pelmebex.personal.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/** Binds personal_act_orders, the user's orders: the list, its refresh and its empty state. */
public class PersonalActOrdersBinding extends LayoutBinding {
  /** The title bar (ipp_include_title). */
  public static class Top {
    public final View baseTitleRoot;
    public final View titleLeft;
    public final TextView mTitle;

    /**
     * Searches within the title include, so back and name are that include's own views.
     */
    Top(View root) {
      baseTitleRoot = root;
      // titleLeft and mTitle hold base_title_back and base_title_name; the names differ from the
      // other Top classes, but the ids match.
      titleLeft = root.findViewById(R.id.base_title_back);
      mTitle = root.findViewById(R.id.base_title_name);
    }
  }

  public final Top personalOrdersActTop;
  public final ContainerLayout personalOrdersActEmpty;
  public final SmartRefreshLayout personalOrdersActRefresh;
  public final RecyclerView personalOrdersActRecycler;

  public PersonalActOrdersBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    personalOrdersActTop = new Top(find(R.id.personal_orders_act_top));
    personalOrdersActEmpty = find(R.id.personal_orders_act_empty);
    personalOrdersActRefresh = find(R.id.personal_orders_act_refresh);
    personalOrdersActRecycler = find(R.id.personal_orders_act_recycler);
  }
}
