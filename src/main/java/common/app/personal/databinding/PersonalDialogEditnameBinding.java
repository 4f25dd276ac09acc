/*
 * Looks up the name field and the hint once, when the binding is built. Cancel and confirm are
 * wired to the dialog only when setEditDialog runs, so until then the buttons do nothing.
 */
package common.app.personal.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmebex.base.binding.LayoutBinding;
import com.velbedex.personal.R;
import com.velbedex.personal.dialog.EditNameDialog;

/** Binds personal_dialog_editname: the name field, the hint under it, cancel and confirm (editDialog). */
public class PersonalDialogEditnameBinding extends LayoutBinding {
  public final EditText etName;
  public final TextView tvHint;

  public PersonalDialogEditnameBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    etName = find(R.id.personal_dialog_editname_et);
    tvHint = find(R.id.personal_dialog_editname_hint);
  }

  public void setEditDialog(EditNameDialog dialog) {
    find(R.id.personal_dialog_editname_cancel).setOnClickListener(v -> dialog.onCancel());
    find(R.id.personal_dialog_editname_sure).setOnClickListener(v -> dialog.onConfirm());
  }

  /**
   * Uses GONE rather than INVISIBLE, so a hidden hint takes no room in the layout.
   */
  public void setShowHint(boolean show) {
    tvHint.setVisibility(show ? View.VISIBLE : View.GONE);
  }
}
