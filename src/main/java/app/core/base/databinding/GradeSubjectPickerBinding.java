/*
 * Keeps the picker dialog's four views, each found by id once when the binding is made. The dialog
 * can then wire the cancel and confirm buttons and fill the grade and subject wheels.
 */
package app.core.base.databinding;

import android.view.View;
import android.widget.TextView;

import com.pelmebex.base.R;
import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.beauty.timepick.WheelView;

/** Binds base_dialog_grade_subject_picker: cancel/confirm and the grade and subject wheels. */
public class GradeSubjectPickerBinding extends LayoutBinding {
  public final TextView cancelButton;
  public final TextView confirmButton;
  public final WheelView gradeWheel;
  public final WheelView subjectWheel;

  public GradeSubjectPickerBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    cancelButton = find(R.id.cancel_button);
    confirmButton = find(R.id.confirm_button);
    gradeWheel = find(R.id.grade_wheel);
    subjectWheel = find(R.id.subject_wheel);
  }
}
