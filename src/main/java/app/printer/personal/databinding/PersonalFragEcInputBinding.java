/*
 * Finds the address field and submit button at construction; the fragment's handlers come in
 * through setInputFrag and setEmailWatch, and setClick turns the button on or off, since nothing
 * here reads the field's text.
 */
package app.printer.personal.databinding;

import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.pelmebex.base.binding.LayoutBinding;
import com.velbedex.personal.R;
import com.velbedex.personal.fragment.EcConnectInputFrag;

/** Binds personal_frag_ec_input: the address field and the bind button, enabled once it holds text (click). */
public class PersonalFragEcInputBinding extends LayoutBinding {
  public final EditText etEmail;
  public final View submitButton;

  public PersonalFragEcInputBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    etEmail = find(R.id.personal_ecinput_email);
    submitButton = find(R.id.personal_ecinput_submit);
  }

  public void setInputFrag(EcConnectInputFrag inputFrag) {
    submitButton.setOnClickListener(v -> inputFrag.submitEmail());
  }

  public void setClick(boolean click) {
    submitButton.setEnabled(click);
    submitButton.setAlpha(click ? 1f : 0.5f);
  }

  /**
   * Adds rather than replaces: each call registers one more watcher, so calling it twice runs both
   * on every change.
   */
  public void setEmailWatch(TextWatcher emailWatch) {
    etEmail.addTextChangedListener(emailWatch);
  }
}
