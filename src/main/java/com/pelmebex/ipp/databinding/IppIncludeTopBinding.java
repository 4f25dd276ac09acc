/*
 * Finds the title bar's back ImageView and name TextView under the given root and exposes them as
 * ivLeft and tvCenter, with baseTitleRoot being the root itself. It uses the same ids as
 * IppIncludeBasicTitleBinding.
 */
package com.pelmebex.ipp.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.ipp.R;

/** Binds ipp_include_title where the screen names its views tvCenter and ivLeft. */
public class IppIncludeTopBinding extends LayoutBinding {
  public final View baseTitleRoot;
  public final ImageView ivLeft;
  public final TextView tvCenter;

  public IppIncludeTopBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    baseTitleRoot = root;
    ivLeft = find(R.id.base_title_back);
    tvCenter = find(R.id.base_title_name);
  }
}
