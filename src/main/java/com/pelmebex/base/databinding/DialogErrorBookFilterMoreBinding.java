/*
 * Finds the filter dialog's twelve views once at construction, then ties three of its buttons to a
 * dialog that is passed in later. Until setDialog runs, this binding puts no listeners on the
 * reset, confirm and close buttons. The filter views and the star bar are only exposed, not
 * filled.
 */
package com.pelmebex.base.databinding;

import android.view.View;
import android.widget.TextView;

import com.pelmebex.base.R;
import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.base.dialog.ErrorBookFilterMoreDialog;
import com.pelmebex.base.view.FlexFilterView;
import com.pelmebex.base.view.StarBar;

/**
 * Binds base_dialog_error_book_filter_more: title, grade, the filters, the importance stars; the
 * reset, confirm and close buttons report to the dialog.
 */
public class DialogErrorBookFilterMoreBinding extends LayoutBinding {
  public final TextView titleText;
  public final TextView gradeText;
  public final FlexFilterView reasonFilter;
  public final FlexFilterView numFilter;
  public final FlexFilterView typeFilter;
  public final FlexFilterView sourceFilter;
  public final FlexFilterView difficultyFilter;
  public final TextView importanceLabel;
  public final StarBar importanceBar;
  public final TextView resetButton;
  public final TextView sureButton;
  public final View closeButton;
  private ErrorBookFilterMoreDialog dialog;

  public DialogErrorBookFilterMoreBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    titleText = find(R.id.title_text);
    gradeText = find(R.id.grade_text);
    reasonFilter = find(R.id.reason_filter);
    numFilter = find(R.id.num_filter);
    typeFilter = find(R.id.type_filter);
    sourceFilter = find(R.id.source_filter);
    difficultyFilter = find(R.id.difficulty_filter);
    importanceLabel = find(R.id.importance_label);
    importanceBar = find(R.id.importance_bar);
    resetButton = find(R.id.reset_button);
    sureButton = find(R.id.sure_button);
    closeButton = find(R.id.close_button);
  }

  /**
   * The method references bind to the dialog given here, so it must not be null. Calling this
   * again replaces each listener with one aimed at the new dialog. Each of reset, sure and hide
   * must accept the clicked View to match the listener's signature.
   */
  public void setDialog(ErrorBookFilterMoreDialog dialog) {
    this.dialog = dialog;
    resetButton.setOnClickListener(dialog::reset);
    sureButton.setOnClickListener(dialog::sure);
    closeButton.setOnClickListener(dialog::hide);
  }

  public ErrorBookFilterMoreDialog getDialog() {
    return dialog;
  }
}
