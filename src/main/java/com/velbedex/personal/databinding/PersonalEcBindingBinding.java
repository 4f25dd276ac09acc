/*
 * Looks up the five views once in the constructor. setBindFrag wires in the fragment's address and
 * actions, and setState shows or hides the views for the current state.
 */
package com.velbedex.personal.databinding;

import android.view.View;
import android.widget.TextView;

import com.pelmebex.base.binding.LayoutBinding;
import com.velbedex.personal.R;
import com.velbedex.personal.fragment.EcConnectBindingFrag;

/**
 * Binds personal_frag_ec_bind: the address being bound and the state (0 binding, 1 bound with the
 * count-down and the way home, 2 refused with the way back to the address).
 */
public class PersonalEcBindingBinding extends LayoutBinding {
  public final TextView stateTv;
  public final TextView emailTv;
  public final TextView countDownTv;
  public final TextView homeButton;
  public final TextView againButton;

  public PersonalEcBindingBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    stateTv = find(R.id.personal_ecbind_state);
    emailTv = find(R.id.personal_ecbind_email);
    countDownTv = find(R.id.personal_ecbind_countdown);
    homeButton = find(R.id.personal_ecbind_home);
    againButton = find(R.id.personal_ecbind_again);
  }

  /**
   * Reads bindFrag.email once, so a later change to that field does not reach the view until this
   * is called again.
   */
  public void setBindFrag(EcConnectBindingFrag bindFrag) {
    emailTv.setText(bindFrag.email);
    homeButton.setOnClickListener(bindFrag::goHome);
    againButton.setOnClickListener(v -> bindFrag.exitOnBack());
  }

  /**
   * Any value other than 0 or 1 is treated as refused: 2 or 5 shows the fail text and only the
   * again button, while 0 hides all three controls.
   */
  public void setState(int state) {
    stateTv.setText(state == 0 ? R.string.personal_ecbindfrag_binding
        : state == 1 ? R.string.personal_ecbindfrag_success : R.string.personal_ecbindfrag_fail);
    countDownTv.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
    homeButton.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
    againButton.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
  }
}
