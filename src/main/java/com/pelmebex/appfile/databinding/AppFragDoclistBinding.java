/*
 * Holds one library tab's views: the SmartRefreshLayout that gives pull-to-refresh and the
 * RecyclerView of documents. Both are looked up by id once, when the binding is built.
 */
package com.pelmebex.appfile.databinding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.appfile.R;
import com.pelmebex.base.binding.LayoutBinding;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/** Binds app_frag_doclist: the pull-to-refresh list of one library tab. */
public class AppFragDoclistBinding extends LayoutBinding {
  public final SmartRefreshLayout homeDocallfragRefresh;
  public final RecyclerView homeDocallfragRv;

  public AppFragDoclistBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    homeDocallfragRefresh = find(R.id.home_docallfrag_refresh);
    homeDocallfragRv = find(R.id.home_docallfrag_rv);
  }
}
