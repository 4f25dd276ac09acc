package app.core.photo.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.photo.R;

/**
 * Binds ph_dialog_input_test_paper_name under the names its dialog uses: z the title, x the
 * subject and stage picker, y the name, v cancel and w confirm.
 */
public class InputTestPaperNameBinding extends LayoutBinding {
  public final TextView z;
  public final TextView x;
  public final EditText y;
  public final View v;
  public final View w;

  public InputTestPaperNameBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    z = find(R.id.ph_input_paper_title);
    x = find(R.id.ph_input_paper_picker);
    y = find(R.id.ph_input_paper_name);
    v = find(R.id.ph_input_paper_cancel);
    w = find(R.id.ph_input_paper_confirm);
  }

  /** Whether the dialog edits a kept paper rather than names a new one. */
  public boolean isUpdate;

  public void setIsUpdate(boolean update) {
    isUpdate = update;
  }
}
