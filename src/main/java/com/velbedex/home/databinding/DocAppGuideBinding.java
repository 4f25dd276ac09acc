package com.velbedex.home.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.beauty.indicator.ViewPagerIndicator;
import com.velbedex.home.R;

/**
 * Binds home_act_docguide for the older guide screens (DocAppGuideAct), under their names; the
 * screen's base builds it over the layout that the program's binding is registered for.
 */
public class DocAppGuideBinding extends LayoutBinding {
  public final View topView;

  public final ImageView backButton;

  public final TextView titleText;

  public final ViewPager viewPager;

  public final ViewPagerIndicator indicator;

  public final TextView pageText;

  public final Button actionButton;

  public DocAppGuideBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    topView = find(R.id.home_docguideact_top);
    backButton = find(R.id.home_docguideact_back);
    titleText = find(R.id.home_docguideact_title);
    viewPager = find(R.id.home_docguideact_vp);
    indicator = find(R.id.home_docguideact_indicator);
    pageText = find(R.id.home_docguideact_hint);
    actionButton = find(R.id.home_docguideact_go);
  }
}
