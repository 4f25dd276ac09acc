/*
 * Wires the four rows of the cleaning screen to the fragment's actions. No views are kept as
 * fields, so each one is looked up when setCleanFrag runs.
 */
package com.velbedex.personal.databinding;

import android.view.View;

import com.pelmebex.base.binding.LayoutBinding;
import com.velbedex.personal.R;
import com.velbedex.personal.fragment.DeviceCleanFrag;

/** Binds personal_frag_device_clean: cleaning (after a question), ink flush, nozzle check and customer service (cleanFrag). */
public class PersonalFragDeviceCleanBinding extends LayoutBinding {
  public PersonalFragDeviceCleanBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
  }

  /**
   * Call after the constructor with the fragment that owns the screen; calling again replaces the
   * handlers.
   */
  public void setCleanFrag(DeviceCleanFrag frag) {
    find(R.id.personal_dcfrag_clean).setOnClickListener(v -> frag.showCleanDialog());
    find(R.id.personal_dcfrag_flush).setOnClickListener(v -> frag.cleanDevice());
    find(R.id.personal_dcfrag_nozzle).setOnClickListener(v -> frag.resetDevice());
    find(R.id.personal_dcfrag_service).setOnClickListener(v -> frag.openService());
  }
}
