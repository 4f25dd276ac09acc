/*
 * Holds the ad layout's one view, the frame that NativeExpressAdLoader empties and fills with the
 * loaded ad, looked up with find after the root is passed to LayoutBinding.
 */
package com.app.ads.databinding;

import android.view.View;
import android.widget.FrameLayout;

import com.pelmebex.ads.R;
import com.pelmebex.base.binding.LayoutBinding;

/** Binds ads_frag_single_horizontal: the place of the one-picture ad. */
public class AdsFragSingleHorizontalBinding extends LayoutBinding {
  public final FrameLayout adsContainer;

  public AdsFragSingleHorizontalBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    adsContainer = find(R.id.ads_container);
  }
}
