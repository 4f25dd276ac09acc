/*
 * Gives the error paper's print screen typed handles to its views: the title bar, the paper's
 * name, the banner that pages through its pictures, the answer toggle, the with-answers check and
 * the print button. All are set once in the constructor.
 */
package com.pelmebex.tools.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.beauty.StateImageView;
import com.pelmebex.tools.R;
import com.youth.banner.Banner;

/** Binds tool_act_error_record_print: the paper's pages, the answer toggle, "with answers" and print. */
public class ToolActErrorRecordPrintBinding extends LayoutBinding {
  public final ToolIncludeTitleBinding tpErpactActionBar;
  public final TextView tpErpactTitle;
  public final Banner tpErpactBanner;
  public final ImageView tpErpactAnswer;
  /**
   * A StateImageView, unlike the answer toggle beside it, which is a plain ImageView.
   */
  public final StateImageView tpErpactCheck;
  public final View tpErpactPrint;

  public ToolActErrorRecordPrintBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    tpErpactActionBar = new ToolIncludeTitleBinding(bindingComponent, find(R.id.tp_erpact_action_bar));
    tpErpactTitle = find(R.id.tp_erpact_title);
    tpErpactBanner = find(R.id.tp_erpact_banner);
    tpErpactAnswer = find(R.id.tp_erpact_answer);
    tpErpactCheck = find(R.id.tp_erpact_check);
    tpErpactPrint = find(R.id.tp_erpact_print);
  }
}
