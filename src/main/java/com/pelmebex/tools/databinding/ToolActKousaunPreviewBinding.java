/*
 * Gives the arithmetic worksheet preview screen typed handles to its views: the title bar, the
 * worksheet's name, the page preview with its indicator, the answer toggle, the include-answer
 * check and the print button. They are set once in the constructor, and the binding holds no
 * state.
 */
package com.pelmebex.tools.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.beauty.StateImageView;
import com.pelmebex.beauty.indicator.ViewPagerIndicator;
import com.pelmebex.tools.R;
import com.pelmebex.tools.widget.ImagePreviewView;

/** Binds tool_act_kousaun_preview: the worksheet's pages, the answer toggle, "with answers" and print. */
public class ToolActKousaunPreviewBinding extends LayoutBinding {
  public final ToolIncludeTitleBinding tpActkpActionBar;
  public final TextView resourceName;
  /**
   * Pages are shown by an ImagePreviewView with a separate ViewPagerIndicator, not by a Banner as
   * on the error paper print screen.
   */
  public final ImagePreviewView imagePreview;
  public final ViewPagerIndicator pageIndicator;
  public final ImageView answerToggle;
  public final StateImageView includeAnswer;
  public final View printButton;

  public ToolActKousaunPreviewBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    tpActkpActionBar = new ToolIncludeTitleBinding(bindingComponent, find(R.id.tp_actkp_action_bar));
    resourceName = find(R.id.resource_name);
    imagePreview = find(R.id.image_preview);
    pageIndicator = find(R.id.page_indicator);
    answerToggle = find(R.id.answer_toggle);
    includeAnswer = find(R.id.include_answer);
    printButton = find(R.id.print_button);
  }
}
