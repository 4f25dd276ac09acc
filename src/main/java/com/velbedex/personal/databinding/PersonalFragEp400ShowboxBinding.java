/*
 * Shows the text the box reports about itself and wires two actions to the fragment: set the box's
 * network, or bind the box.
 */
package com.velbedex.personal.databinding;

import android.view.View;
import android.widget.TextView;

import com.pelmebex.base.binding.LayoutBinding;
import com.velbedex.personal.R;
import com.velbedex.personal.fragment.Ep400BindShowBoxFrag;

/** Binds personal_frag_ep400_showbox: what the box says of itself (boxInfo), setting its network and binding it (showBox). */
public class PersonalFragEp400ShowboxBinding extends LayoutBinding {
  public final TextView infoText;
  public final View setNetButton;
  public final View bindButton;

  public PersonalFragEp400ShowboxBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    infoText = find(R.id.personal_ep400showbox_info);
    setNetButton = find(R.id.personal_ep400showbox_setnet);
    bindButton = find(R.id.personal_ep400showbox_bind);
  }

  /**
   * The string is shown as given, and null shows empty text, as TextView.setText treats it.
   */
  public void setBoxInfo(String boxInfo) {
    infoText.setText(boxInfo);
  }

  public void setShowBox(Ep400BindShowBoxFrag showBox) {
    // setNet gets the tapped view; bindBox takes none.
    setNetButton.setOnClickListener(showBox::setNet);
    bindButton.setOnClickListener(v -> showBox.bindBox());
  }
}
