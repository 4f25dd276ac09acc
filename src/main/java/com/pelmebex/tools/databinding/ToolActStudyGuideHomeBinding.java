/*
 * Gives the study guide home screen typed handles to its views and one bound flag, isPay, which
 * drives the pay bar. The toolbar is wrapped in the nested Toolbar class, which finds its back
 * arrow inside the toolbar view, while the other views are found once in the constructor. setIsPay
 * stores the flag and sets the pay bar's visibility in the same call.
 */
package com.pelmebex.tools.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.beauty.CornersTextView;
import com.pelmebex.beauty.container.ContainerLayout;
import com.pelmebex.tools.R;

/**
 * Binds tool_act_study_guide_home: the guide's cover, title and description, its sections, and the
 * pay bar (buy the package, open super membership), which shows until the guide is paid (isPay).
 */
public class ToolActStudyGuideHomeBinding extends LayoutBinding {
  /** The top bar: its back arrow. */
  public static class Toolbar {
    public final ImageView ivBack;

    /**
     * findViewById runs on the toolbar view itself, so the back arrow's id is searched only under
     * that view.
     */
    Toolbar(View root) {
      ivBack = root.findViewById(R.id.tools_sghomeact_back);
    }
  }

  public final Toolbar toolsSghomeactToolbar;
  public final ContainerLayout toolsSghomeactContainer;
  public final ImageView toolsSghomeactIvCover;
  public final TextView toolsSghomeactTvTitle;
  public final TextView toolsSghomeactTvSubtitle;
  public final RecyclerView toolsSghomeactRvContent;
  public final View toolsSghomeactActionBar;
  public final CornersTextView toolsSghomeactActionLeft;
  public final TextView toolsSghomeactActionRight;
  /**
   * Boxed and null until setIsPay runs; until then the pay bar keeps the visibility the layout
   * gives it.
   */
  private Boolean isPay;

  public ToolActStudyGuideHomeBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    toolsSghomeactToolbar = new Toolbar(find(R.id.tools_sghomeact_toolbar));
    toolsSghomeactContainer = find(R.id.tools_sghomeact_container);
    toolsSghomeactIvCover = find(R.id.tools_sghomeact_iv_cover);
    toolsSghomeactTvTitle = find(R.id.tools_sghomeact_tv_title);
    toolsSghomeactTvSubtitle = find(R.id.tools_sghomeact_tv_subtitle);
    toolsSghomeactRvContent = find(R.id.tools_sghomeact_rv_content);
    toolsSghomeactActionBar = find(R.id.tools_sghomeact_action_bar);
    toolsSghomeactActionLeft = find(R.id.tools_sghomeact_action_left);
    toolsSghomeactActionRight = find(R.id.tools_sghomeact_action_right);
  }

  public Boolean getIsPay() {
    return isPay;
  }

  /** A paid guide hides the pay bar. */
  public void setIsPay(Boolean isPay) {
    this.isPay = isPay;
    // Boolean.TRUE.equals counts null as not paid, so setIsPay(null) shows the pay bar, just as
    // false does.
    toolsSghomeactActionBar.setVisibility(Boolean.TRUE.equals(isPay) ? View.GONE : View.VISIBLE);
  }
}
