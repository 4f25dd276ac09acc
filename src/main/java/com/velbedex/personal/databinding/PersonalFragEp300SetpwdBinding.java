/*
 * Looks the four views up once at construction. setPwdFrag sends confirm taps, with the tapped
 * view, to the fragment's setDeviceWifi. The name and password views are exposed as public fields.
 */
package com.velbedex.personal.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmebex.base.binding.LayoutBinding;
import com.velbedex.personal.R;
import com.velbedex.personal.fragment.Ep300SetPwdFrag;

/** Binds personal_frag_ep300_setpwd: the network picked, its password, send it (pwdFrag) or go back. */
public class PersonalFragEp300SetpwdBinding extends LayoutBinding {
  public final TextView tvWifiName;
  public final EditText etPassword;
  public final View confirmButton;
  public final View btnBack;

  public PersonalFragEp300SetpwdBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    tvWifiName = find(R.id.personal_ep300setpwd_wifi);
    etPassword = find(R.id.personal_ep300setpwd_pwd);
    confirmButton = find(R.id.personal_ep300setpwd_confirm);
    btnBack = find(R.id.personal_ep300setpwd_back);
  }

  /**
   * Only confirm is wired here, and a second call replaces its listener with one for the new
   * fragment.
   */
  public void setPwdFrag(Ep300SetPwdFrag pwdFrag) {
    confirmButton.setOnClickListener(pwdFrag::setDeviceWifi);
  }
}
