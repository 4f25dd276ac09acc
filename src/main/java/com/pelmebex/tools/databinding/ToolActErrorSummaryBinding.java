/*
 * Gives the error summary screen typed handles to its views. It has no ToolIncludeTitleBinding:
 * the back button, the name text and the right button are found directly in this layout. All
 * fields are final and set once in the constructor.
 */
package com.pelmebex.tools.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.base.view.SegmentTabBar;
import com.pelmebex.tools.R;
import com.youth.banner.Banner;

/** Binds tool_act_error_summary: the sheet's name, sort, template tabs and list, its drawn pages, answers and print. */
public class ToolActErrorSummaryBinding extends LayoutBinding {
  public final View toolEsactTopView;
  public final View titleBack;
  public final TextView nameTV;
  public final View titleRight;
  public final SegmentTabBar segmentTabBar;
  public final RecyclerView stencilList;
  /**
   * A Banner, the same pager type the error paper print screen uses for its pages.
   */
  public final Banner answerArea;
  public final ImageView queChange;
  public final SwitchCompat onlyAnswerSwitch;
  public final View printTV;

  public ToolActErrorSummaryBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    toolEsactTopView = find(R.id.tool_esact_top_view);
    titleBack = find(R.id.title_back);
    nameTV = find(R.id.name_t_v);
    titleRight = find(R.id.title_right);
    segmentTabBar = find(R.id.segment_tab_bar);
    stencilList = find(R.id.stencil_list);
    answerArea = find(R.id.answer_area);
    queChange = find(R.id.que_change);
    onlyAnswerSwitch = find(R.id.only_answer_switch);
    printTV = find(R.id.print_t_v);
  }
}
