/*
 * Holds the print queue's title bar views, found by id under the given root, and keeps that root
 * itself as baseTitleRoot. The field names differ from the ids: baseTitleIvSet is the right area's
 * left icon, and baseTitleIvMore is its right one.
 */
package com.pelmebex.appfile.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmebex.appfile.R;
import com.pelmebex.base.binding.LayoutBinding;

/** Binds the print queue's base_include_title: back, title, and the printer-settings and print icons on the right. */
public class AppIncludeDocprintTitleBinding extends LayoutBinding {
  public final View baseTitleRoot;
  public final ImageView baseTitleBack;
  public final TextView baseTitleTv;
  public final View baseTitleRlRightTp;
  public final ImageView baseTitleIvSet;
  public final ImageView baseTitleIvMore;

  public AppIncludeDocprintTitleBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    baseTitleRoot = root;
    baseTitleBack = find(R.id.base_title_iv_back);
    baseTitleTv = find(R.id.base_title_tv_middle);
    baseTitleRlRightTp = find(R.id.base_title_rl_right_tp);
    baseTitleIvSet = find(R.id.base_title_iv_right_tp_left);
    baseTitleIvMore = find(R.id.base_title_iv_right_tp_right);
  }
}
