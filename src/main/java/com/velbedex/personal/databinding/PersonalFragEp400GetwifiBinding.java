/*
 * Holds the step description and three controls of the step where the phone joins the box's own
 * network. setGetWifi sends home and back taps to the fragment's dialogs, and read taps to
 * refreshBoxMsg.
 */
package com.velbedex.personal.databinding;

import android.view.View;
import android.widget.TextView;

import com.pelmebex.base.binding.LayoutBinding;
import com.velbedex.personal.R;
import com.velbedex.personal.fragment.Ep400SearchCheckBoxFrag;

/** Binds personal_frag_ep400_getwifi: how to join the box's hotspot, and reading the box once joined (getWifi). */
public class PersonalFragEp400GetwifiBinding extends LayoutBinding {
  public final TextView stepDesc;
  public final View homeText;
  public final View backText;
  public final View readButton;

  public PersonalFragEp400GetwifiBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    stepDesc = find(R.id.personal_ep400getwifi_desc);
    homeText = find(R.id.personal_ep400getwifi_home);
    backText = find(R.id.personal_ep400getwifi_back);
    readButton = find(R.id.personal_ep400getwifi_read);
  }

  /**
   * stepDesc is not set here, and each of the three taps ignores the tapped view.
   */
  public void setGetWifi(Ep400SearchCheckBoxFrag getWifi) {
    homeText.setOnClickListener(v -> getWifi.showHomeDialog());
    backText.setOnClickListener(v -> getWifi.showBackDialog());
    readButton.setOnClickListener(v -> getWifi.refreshBoxMsg());
  }
}
