/*
 * Gives typed fields for the paper list screen's title bar, filter tabs, container, refresh layout
 * and list, all looked up once in the constructor; the title bar is a TitleBar view rather than a
 * nested include wrapper.
 */
package com.pelmebex.personal.databinding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.base.view.FilterTabLayout;
import com.pelmebex.base.view.TitleBar;
import com.pelmebex.beauty.container.ContainerLayout;
import com.pelmebex.personal.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/** Binds personal_act_paper_list, the user's test papers: the filters and the refreshable list. */
public class PersonalActPaperListBinding extends LayoutBinding {
  public final TitleBar personalPlactActionBar;
  public final FilterTabLayout personalPlactTlFilter;
  public final ContainerLayout personalPlactContainer;
  public final SmartRefreshLayout personalPlactRefresh;
  public final RecyclerView personalPlactRv;

  /**
   * Each find result is cast to its field's type, so a layout with another view class at one of
   * these ids throws here.
   */
  public PersonalActPaperListBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    personalPlactActionBar = find(R.id.personal_plact_action_bar);
    personalPlactTlFilter = find(R.id.personal_plact_tl_filter);
    personalPlactContainer = find(R.id.personal_plact_container);
    personalPlactRefresh = find(R.id.personal_plact_refresh);
    personalPlactRv = find(R.id.personal_plact_rv);
  }
}
