/*
 * Finds the sheet's rating bars, filter views and buttons by id in the constructor and connects
 * the two buttons to an ErrorBookDetailDialog. Because the buttons are private, they get no click
 * listener until setDialog runs. setDialog then routes clicks on cancel and sure to the dialog's
 * methods of those names, and calling it again with another dialog replaces both listeners.
 */
package com.app.tools.databinding;

import android.view.View;
import android.widget.TextView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.base.view.FlexFilterView;
import com.pelmebex.base.view.StarBar;
import com.pelmebex.base.view.UnderstandRatingBar;
import com.pelmebex.tools.R;
import com.pelmebex.tools.ui.errorbook.detail.ErrorBookDetailDialog;

/** Binds tool_dialog_error_book_detail, the sheet of a mistake's tags; its buttons call the dialog's cancel and sure. */
public class ToolDialogErrorBookDetailBinding extends LayoutBinding {
  public final UnderstandRatingBar rbUnderstandLevel;
  public final FlexFilterView fsReason;
  public final FlexFilterView fsType;
  public final FlexFilterView fsSource;
  public final FlexFilterView fsDifficult;
  public final TextView tvImportance;
  public final StarBar rbImportance;
  private final View cancel;
  private final View sure;
  private ErrorBookDetailDialog dialog;

  public ToolDialogErrorBookDetailBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    rbUnderstandLevel = find(R.id.rb_understand_level);
    fsReason = find(R.id.fs_reason);
    fsType = find(R.id.fs_type);
    fsSource = find(R.id.fs_source);
    fsDifficult = find(R.id.fs_difficult);
    tvImportance = find(R.id.tv_importance);
    rbImportance = find(R.id.rb_importance);
    cancel = find(R.id.tool_dlg_ebd_cancel);
    sure = find(R.id.tool_dlg_ebd_sure);
  }

  public ErrorBookDetailDialog getDialog() {
    return dialog;
  }

  public void setDialog(ErrorBookDetailDialog dialog) {
    this.dialog = dialog;
    // Java evaluates the receiver of a bound method reference at once, so passing a null dialog
    // fails here rather than at click time.
    cancel.setOnClickListener(dialog::cancel);
    sure.setOnClickListener(dialog::sure);
  }
}
