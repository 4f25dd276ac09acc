/*
 * Finds the single JzvdStdEx player by id once at construction and exposes it as a final field. No
 * variables are bound.
 */
package com.pelmebex.base.databinding;

import android.view.View;

import com.pelmebex.base.R;
import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.base.view.JzvdStdEx;

/** Binds base_act_common_video_play: the video player. */
public class CommonVideoPlayBinding extends LayoutBinding {
  public final JzvdStdEx video;

  public CommonVideoPlayBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    video = find(R.id.video);
  }
}
