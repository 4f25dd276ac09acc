/*
 * Finds the tutorial screen's content layout, back view, title and SubsamplingScaleImageView by id
 * once at construction and exposes them as final fields. It declares no variables, so the base
 * class's no-op setVariable and executeBindings apply.
 */
package com.pelmebex.base.databinding;

import android.view.View;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.pelmebex.base.R;
import com.pelmebex.base.binding.LayoutBinding;

public class BaseActTutorialBinding extends LayoutBinding {
  public final View contentLayout;

  public final View backView;

  public final TextView titleView;

  public final SubsamplingScaleImageView tutorialImage;

  public BaseActTutorialBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    contentLayout = find(R.id.content_layout);
    backView = find(R.id.back_view);
    titleView = find(R.id.title_view);
    tutorialImage = find(R.id.tutorial_image);
  }
}
