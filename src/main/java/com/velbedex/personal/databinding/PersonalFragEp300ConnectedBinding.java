/*
 * Holds the connected printer's name label and its two action buttons. setConnected hands each tap
 * to the fragment: one sets the printer's network, the other binds it without that step.
 */
package com.velbedex.personal.databinding;

import android.view.View;
import android.widget.TextView;

import com.pelmebex.base.binding.LayoutBinding;
import com.velbedex.personal.R;
import com.velbedex.personal.fragment.Ep300DeviceConnectedFrag;

/** Binds personal_frag_ep300_connected: the printer connected, set its network or bind it as it is (connected). */
public class PersonalFragEp300ConnectedBinding extends LayoutBinding {
  public final TextView deviceName;
  public final View setNetButton;
  public final View bindButton;

  public PersonalFragEp300ConnectedBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    deviceName = find(R.id.personal_ep300connected_name);
    setNetButton = find(R.id.personal_ep300connected_setnet);
    bindButton = find(R.id.personal_ep300connected_bind);
  }

  public void setConnected(Ep300DeviceConnectedFrag connected) {
    // A method reference, so setNet receives the tapped view; bindDevice takes no argument, hence
    // the lambda.
    setNetButton.setOnClickListener(connected::setNet);
    bindButton.setOnClickListener(v -> connected.bindDevice());
  }
}
