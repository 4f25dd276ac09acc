/*
 * Gives the error book's list screen typed handles to its views and one bound flag, showDelete,
 * which switches the bottom bar between edit mode and delete mode. The views are found once in the
 * constructor, where printText also saves the print button's layout text so setShowDelete can put
 * it back after showing the mark label.
 */
package com.pelmebex.tools.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.base.view.FilterTabLayout;
import com.pelmebex.beauty.container.ContainerLayout;
import com.pelmebex.tools.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.smtt.sdk.WebView;

/**
 * Binds tool_act_error_book_list: the filter tabs, the mistakes, the web view that draws their
 * questions and the bottom bar; showDelete swaps edit for delete and makes the print button mark.
 */
public class ToolActErrorBookListBinding extends LayoutBinding {
  public final ToolIncludeTitleBinding toolEblactActionBar;
  public final FilterTabLayout toolEblactFilter;
  public final View toolEblactFilterMore;
  public final View toolEblactMask;
  public final ContainerLayout toolEblactContainer;
  public final SmartRefreshLayout toolEblactRefresh;
  public final RecyclerView toolEblactRecycler;
  public final WebView toolEblactBackgroundWebview;
  public final View toolEblactBottomBar;
  public final TextView toolEblactEdit;
  public final TextView toolEblactDelete;
  public final TextView toolEblactPrint;

  /**
   * Boxed, so it stays null until the first setShowDelete; null counts as not deleting.
   */
  private Boolean showDelete;
  private final CharSequence printText;

  public ToolActErrorBookListBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    toolEblactActionBar = new ToolIncludeTitleBinding(bindingComponent, find(R.id.tool_eblact_action_bar));
    toolEblactFilter = find(R.id.tool_eblact_filter);
    toolEblactFilterMore = find(R.id.tool_eblact_filter_more);
    toolEblactMask = find(R.id.tool_eblact_mask);
    toolEblactContainer = find(R.id.tool_eblact_container);
    toolEblactRefresh = find(R.id.tool_eblact_refresh);
    toolEblactRecycler = find(R.id.tool_eblact_recycler);
    toolEblactBackgroundWebview = find(R.id.tool_eblact_background_webview);
    toolEblactBottomBar = find(R.id.tool_eblact_bottom_bar);
    toolEblactEdit = find(R.id.tool_eblact_edit);
    toolEblactDelete = find(R.id.tool_eblact_delete);
    toolEblactPrint = find(R.id.tool_eblact_print);
    // This runs before any setShowDelete call, so it saves the label from the layout and never the
    // mark text.
    printText = toolEblactPrint.getText();
  }

  public Boolean getShowDelete() {
    return showDelete;
  }

  public void setShowDelete(Boolean showDelete) {
    this.showDelete = showDelete;
    // Boolean.TRUE.equals treats null and false alike, so setShowDelete(null) shows edit and the
    // print label.
    boolean delete = Boolean.TRUE.equals(showDelete);
    // Exactly one of delete and edit is VISIBLE and the other is GONE, so the two never show
    // together.
    toolEblactDelete.setVisibility(delete ? View.VISIBLE : View.GONE);
    toolEblactEdit.setVisibility(delete ? View.GONE : View.VISIBLE);
    if (delete) {
      toolEblactPrint.setText(R.string.tool_eblact_mark);
    } else {
      // Restores the saved layout label, so true followed by false gives the print button its
      // first text back.
      toolEblactPrint.setText(printText);
    }
  }
}
