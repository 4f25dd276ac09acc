/*
 * Gives the arithmetic main screen typed handles to its views: the title bar, the textbook version
 * line, the plan area with its subscription list, the category list, the chosen count with its
 * tip, the create button and an overlay layer with its picture. All fields are final and filled
 * once in the constructor.
 */
package com.pelmebex.tools.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.beauty.CornersTextView;
import com.pelmebex.tools.R;

/**
 * Binds tool_act_kousuan_main: the textbook line, the study plans to subscribe, the exercise
 * categories, the count picked with its tip, the create button and the first-visit guide.
 */
public class ToolActKousuanMainBinding extends LayoutBinding {
  public final ToolIncludeTitleBinding toolKmactActionBar;
  public final TextView toolKmactVersion;
  public final View toolKmactPlan;
  public final RecyclerView toolKmactSubscribe;
  public final RecyclerView toolKmactRes;
  public final TextView toolKmactChooseNum;
  public final View toolKmactTip;
  public final CornersTextView toolKmactCreate;
  /**
   * The layer and its image are only exposed here; the binding itself never changes their
   * visibility.
   */
  public final View toolKmactLayer;
  public final ImageView toolKmactLayerImg;

  public ToolActKousuanMainBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    toolKmactActionBar = new ToolIncludeTitleBinding(bindingComponent, find(R.id.tool_kmact_action_bar));
    toolKmactVersion = find(R.id.tool_kmact_version);
    toolKmactPlan = find(R.id.tool_kmact_plan);
    toolKmactSubscribe = find(R.id.tool_kmact_subscribe);
    toolKmactRes = find(R.id.tool_kmact_res);
    toolKmactChooseNum = find(R.id.tool_kmact_choose_num);
    toolKmactTip = find(R.id.tool_kmact_tip);
    toolKmactCreate = find(R.id.tool_kmact_create);
    toolKmactLayer = find(R.id.tool_kmact_layer);
    toolKmactLayerImg = find(R.id.tool_kmact_layer_img);
  }
}
