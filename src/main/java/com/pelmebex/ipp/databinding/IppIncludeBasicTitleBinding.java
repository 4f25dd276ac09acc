/*
 * Finds the title bar's back ImageView and name TextView under the given root and exposes them as
 * basicTitleBack and basicTitle, with baseTitleRoot being that root itself. It uses the same ids
 * as IppIncludeTopBinding.
 */
package com.pelmebex.ipp.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.ipp.R;

/** Binds ipp_include_title where the screen names its views basicTitle and basicTitleBack. */
public class IppIncludeBasicTitleBinding extends LayoutBinding {
  public final View baseTitleRoot;
  public final ImageView basicTitleBack;
  public final TextView basicTitle;

  public IppIncludeBasicTitleBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    baseTitleRoot = root;
    basicTitleBack = find(R.id.base_title_back);
    basicTitle = find(R.id.base_title_name);
  }
}
