/*
 * Finds the cropping view and the plain image view once by id. setCroped switches them as a pair,
 * always leaving one shown and the other GONE so that it takes no space.
 */
package com.velbedex.home.databinding;

import android.view.View;
import android.widget.ImageView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.proc.view.SmartCropImageView;
import com.velbedex.home.R;

/** Binds home_act_crop, the crop test page: the picture to crop, or once croped the result. */
public class HomeActCropBinding extends LayoutBinding {
  public final SmartCropImageView cropView;
  public final ImageView resultView;

  public HomeActCropBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    cropView = find(R.id.home_cropact_crop);
    resultView = find(R.id.home_cropact_result);
  }

  public void setCroped(boolean croped) {
    // Calling it again with false brings back the crop view, so the page can return to cropping.
    cropView.setVisibility(croped ? View.GONE : View.VISIBLE);
    resultView.setVisibility(croped ? View.VISIBLE : View.GONE);
  }
}
