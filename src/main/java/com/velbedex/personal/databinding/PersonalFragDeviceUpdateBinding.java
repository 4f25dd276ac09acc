/*
 * Keeps the notes text and the update button found at construction, and routes the button to the
 * fragment's update dialog.
 */
package com.velbedex.personal.databinding;

import android.view.View;
import android.widget.TextView;

import com.pelmebex.base.binding.LayoutBinding;
import com.velbedex.personal.R;
import com.velbedex.personal.fragment.DeviceUpdateFrag;

/** Binds personal_frag_device_update: the last update notes and the update button (updateFrag). */
public class PersonalFragDeviceUpdateBinding extends LayoutBinding {
  public final TextView tvUpdateInfo;
  public final TextView btnUpdate;

  public PersonalFragDeviceUpdateBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    tvUpdateInfo = find(R.id.personal_dufrag_info);
    btnUpdate = find(R.id.personal_dufrag_update);
  }

  /**
   * Only the button is wired; tvUpdateInfo's text is not set in this class.
   */
  public void setUpdateFrag(DeviceUpdateFrag frag) {
    btnUpdate.setOnClickListener(v -> frag.showUpdateDialog());
  }
}
