/*
 * Resolves its five views by id once in the constructor, so each field is fixed for the binding's
 * life. A field is null if the layout lacks that id, because findViewById returns null in that
 * case. It holds no variables, so nothing here fills the list, the player or the ad container.
 */
package com.pelmebex.base.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.base.R;
import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.video.JzvdStd;

/** Binds base_frag_print_finish_ads: the benefit floors, the video ad with its mask, and the image ad's place. */
public class BaseFragPrintFinishAdsBinding extends LayoutBinding {
  public final RecyclerView recyclerView;
  public final FrameLayout videoLayout;
  public final JzvdStd videoPlayer;
  public final View videoMask;
  public final FrameLayout basePrintFinishAdsActAdsLayout;

  public BaseFragPrintFinishAdsBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    recyclerView = find(R.id.recycler_view);
    videoLayout = find(R.id.video_layout);
    videoPlayer = find(R.id.video_player);
    videoMask = find(R.id.video_mask);
    basePrintFinishAdsActAdsLayout = find(R.id.base_print_finish_ads_act_ads_layout);
  }
}
