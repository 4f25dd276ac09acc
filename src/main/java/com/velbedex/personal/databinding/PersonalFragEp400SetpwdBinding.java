/*
 * Looks up the network name, password field, confirm view and re-pick view once at construction.
 * setPwdFrag passes confirm taps, with the tapped view, to setBoxWifi.
 */
package com.velbedex.personal.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmebex.base.binding.LayoutBinding;
import com.velbedex.personal.R;
import com.velbedex.personal.fragment.Ep400BindSetPwdFrag;

/** Binds personal_frag_ep400_setpwd: the network picked, its password, connect (pwdFrag) and pick another (nextButton). */
public class PersonalFragEp400SetpwdBinding extends LayoutBinding {
  public final TextView wifiName;
  public final EditText pwdInput;
  public final View confirmButton;
  public final View nextButton;

  public PersonalFragEp400SetpwdBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    wifiName = find(R.id.personal_ep400setpwd_wifi);
    pwdInput = find(R.id.personal_ep400setpwd_pwd);
    confirmButton = find(R.id.personal_ep400setpwd_confirm);
    nextButton = find(R.id.personal_ep400setpwd_repick);
  }

  /**
   * Calling again replaces the confirm listener; wifiName and pwdInput are not filled here.
   */
  public void setPwdFrag(Ep400BindSetPwdFrag pwdFrag) {
    confirmButton.setOnClickListener(pwdFrag::setBoxWifi);
  }
}
