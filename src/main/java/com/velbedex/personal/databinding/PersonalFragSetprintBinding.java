package com.velbedex.personal.databinding;

import android.view.View;
import android.widget.CompoundButton;

import com.pelmebex.base.binding.LayoutBinding;
import com.velbedex.personal.R;
import com.velbedex.personal.fragment.DeviceSetPrintFrag;

/**
 * Binds personal_frag_setprint, a printer's print settings (DeviceSetPrintFrag): quality, page
 * order and default colour as radio pairs (quality and colour only where the printer can), the
 * margin-free switch and the maintenance row of a printer bound by e-mail.
 */
public class PersonalFragSetprintBinding extends LayoutBinding {
  public final View qualityLayout;
  public final CompoundButton highQualityRadio;
  public final CompoundButton normalQualityRadio;
  public final CompoundButton ascOrderRadio;
  public final CompoundButton descOrderRadio;
  public final View colorLayout;
  public final CompoundButton colorRadio;
  public final CompoundButton monoRadio;
  public final CompoundButton marginFreeSwitch;
  public final View maintainLayout;

  public PersonalFragSetprintBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    qualityLayout = find(R.id.personal_setprintfrag_quality);
    highQualityRadio = find(R.id.personal_setprintfrag_rb_high);
    normalQualityRadio = find(R.id.personal_setprintfrag_rb_normal);
    ascOrderRadio = find(R.id.personal_setprintfrag_rb_asc);
    descOrderRadio = find(R.id.personal_setprintfrag_rb_desc);
    colorLayout = find(R.id.personal_setprintfrag_color);
    colorRadio = find(R.id.personal_setprintfrag_rb_color);
    monoRadio = find(R.id.personal_setprintfrag_rb_bw);
    marginFreeSwitch = find(R.id.personal_setprintfrag_switch_margin);
    maintainLayout = find(R.id.personal_setprintfrag_maintain);
  }

  public void setSetPrintFrag(DeviceSetPrintFrag frag) {
    marginFreeSwitch.setOnClickListener(v -> frag.updateMarginFree());
    find(R.id.personal_setprintfrag_order_help).setOnClickListener(v -> frag.showOrderDialog());
    find(R.id.personal_setprintfrag_color_help).setOnClickListener(v -> frag.showColorDialog());
  }

  /** The boxes (EP) have no maintenance of their own; a printer bound by e-mail has. */
  public void setEp(boolean ep) {
    maintainLayout.setVisibility(ep ? View.GONE : View.VISIBLE);
  }

  public void setMarginFree(boolean marginFree) {
    marginFreeSwitch.setChecked(marginFree);
  }

  public void setColor(boolean color) {
    colorLayout.setVisibility(color ? View.VISIBLE : View.GONE);
  }

  public void setQuality(boolean quality) {
    qualityLayout.setVisibility(quality ? View.VISIBLE : View.GONE);
  }
}
