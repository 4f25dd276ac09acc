package app.core.photo.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.photo.R;

/** Binds ph_dialog_input_test_paper_name: the title, the subject and stage picker, the name, cancel and confirm. */
public class InputTestPaperNameBinding extends LayoutBinding {
  public final TextView phInputPaperTitle;
  public final TextView phInputPaperPicker;
  public final EditText phInputPaperName;
  public final View phInputPaperCancel;
  public final View phInputPaperConfirm;

  public InputTestPaperNameBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    phInputPaperTitle = find(R.id.ph_input_paper_title);
    phInputPaperPicker = find(R.id.ph_input_paper_picker);
    phInputPaperName = find(R.id.ph_input_paper_name);
    phInputPaperCancel = find(R.id.ph_input_paper_cancel);
    phInputPaperConfirm = find(R.id.ph_input_paper_confirm);
  }

  /** Whether the dialog edits a kept paper rather than names a new one. */
  public boolean isUpdate;

  public void setIsUpdate(boolean update) {
    isUpdate = update;
  }
}
