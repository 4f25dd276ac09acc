/*
 * Finds the quick-commit dialog's buttons by id and wraps the included error-info layout in its
 * own binding. The isPrint value decides only the secondary button's label.
 */
package app.core.feature.databinding;

import android.view.View;
import android.widget.TextView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.tools.R;
import com.pelmebex.tools.databinding.ToolIncludeErrorCommonFilterBinding;

/** Binds tool_dialog_error_book_fast_commit: subject, reason and level, close, detailed input and save (or save and print). */
public class ToolDialogErrorBookFastCommitBinding extends LayoutBinding {
  public final View btnClose;
  public final View btnCommit;
  public final TextView btnSecondary;
  public final ToolIncludeErrorCommonFilterBinding layoutErrorInfo;
  private Boolean isPrint;

  public ToolDialogErrorBookFastCommitBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    btnClose = find(R.id.btn_close);
    btnCommit = find(R.id.btn_commit);
    btnSecondary = find(R.id.btn_secondary);
    // The subject, reason and level filter is an included layout, so it gets a nested binding
    // built on the included root.
    layoutErrorInfo = new ToolIncludeErrorCommonFilterBinding(bindingComponent, find(R.id.layout_error_info));
  }

  public Boolean getIsPrint() {
    return isPrint;
  }

  /**
   * Only TRUE gives the print label, and null or false gives the save label. The getter returns
   * the raw value, null included.
   */
  public void setIsPrint(Boolean isPrint) {
    this.isPrint = isPrint;
    btnSecondary.setText(Boolean.TRUE.equals(isPrint) ? R.string.tool_fast_commit_print : R.string.tool_fast_commit_save);
  }
}
