/*
 * Connects the two test buttons to the fragment's test methods. The views are looked up on each
 * setTestFrag call rather than stored.
 */
package com.velbedex.personal.databinding;

import android.view.View;

import com.pelmebex.base.binding.LayoutBinding;
import com.velbedex.personal.R;
import com.velbedex.personal.fragment.DeviceTestFrag;

/** Binds personal_frag_device_test: the printer's self test and print test (testFrag). */
public class PersonalFragDeviceTestBinding extends LayoutBinding {
  public PersonalFragDeviceTestBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
  }

  /**
   * Each tap starts its test through the fragment; nothing is wired until this runs.
   */
  public void setTestFrag(DeviceTestFrag frag) {
    find(R.id.personal_dtfrag_self_test).setOnClickListener(v -> frag.startSelfTest());
    find(R.id.personal_dtfrag_print_test).setOnClickListener(v -> frag.startPrintTest());
  }
}
