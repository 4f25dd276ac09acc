/*
 * Finds the power image, the power tip and the start button of the first EP300 step. setFirstFrag
 * makes start ask the fragment for Bluetooth.
 */
package com.velbedex.personal.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmebex.base.binding.LayoutBinding;
import com.velbedex.personal.R;
import com.velbedex.personal.fragment.Ep300SearchFirstFrag;

/** Binds personal_frag_ep300_first: the printer powered on, the power tip, and start the search (firstFrag). */
public class PersonalFragEp300FirstBinding extends LayoutBinding {
  public final ImageView ivPower;
  public final TextView tvPowerTip;
  public final View startButton;

  public PersonalFragEp300FirstBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    ivPower = find(R.id.personal_ep300first_power);
    tvPowerTip = find(R.id.personal_ep300first_power_tip);
    startButton = find(R.id.personal_ep300first_start);
  }

  /**
   * Until this is called the start button does nothing, and the image and tip get no content here.
   */
  public void setFirstFrag(Ep300SearchFirstFrag firstFrag) {
    startButton.setOnClickListener(v -> firstFrag.requestBluetooth());
  }
}
