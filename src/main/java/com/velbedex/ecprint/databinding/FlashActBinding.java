/*
 * Looks up a background, a banner image, a skip timing button and a container once by id when the
 * binding is built, and exposes them as final fields; it attaches no listeners and keeps no state,
 * so the owning screen wires all behaviour.
 */
package com.velbedex.ecprint.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.beauty.TimingButton;
import com.velbedex.ecprint.R;

public class FlashActBinding extends LayoutBinding {
  public final View background;

  public final ImageView bannerImage;

  public final TimingButton skipButton;

  public final FrameLayout splashContainer;

  public FlashActBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    background = find(R.id.background);
    bannerImage = find(R.id.banner_image);
    skipButton = find(R.id.skip_button);
    splashContainer = find(R.id.splash_container);
  }
}
