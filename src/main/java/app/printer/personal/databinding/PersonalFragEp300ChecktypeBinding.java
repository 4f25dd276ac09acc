package app.printer.personal.databinding;

import android.view.View;

import com.pelmebex.base.binding.LayoutBinding;

/** Binds personal_frag_ep300_checktype: how to tell the printer's model, text only. */
public class PersonalFragEp300ChecktypeBinding extends LayoutBinding {
  public PersonalFragEp300ChecktypeBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
  }
}
