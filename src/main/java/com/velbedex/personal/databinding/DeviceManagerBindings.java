/*
 * Adds to a caller's map, keyed by layout resource id, the constructors of the bindings for a
 * bound printer's screens and dialogs. Only constructor references are stored; a caller builds a
 * binding by applying the one found for an inflated layout's id to the component and the root
 * view.
 */
package com.velbedex.personal.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelmebex.device.databinding.PersonalFragSetbaseBindingImpl;
import com.velbedex.personal.R;

import java.util.Map;
import java.util.function.BiFunction;

import app.gfd.personal.databinding.DeviceManagerBinding;
import common.app.personal.databinding.PersonalDialogEditnameBinding;

/** The layouts of a bound printer's screens (manager, maintenance, sharing) and their bindings. */
public final class DeviceManagerBindings {
  /**
   * Private: register is the only entry point.
   */
  private DeviceManagerBindings() {
  }

  /**
   * An entry overwrites any earlier mapping for the same layout id, so the order of register calls
   * across registries decides which constructor stays when ids clash.
   */
  public static void register(Map<Integer, BiFunction<DataBindingComponent, View, ViewDataBinding>> bindings) {
    bindings.put(R.layout.personal_act_devicemanager, DeviceManagerBinding::new);
    bindings.put(R.layout.personal_frag_setbase, PersonalFragSetbaseBindingImpl::new);
    bindings.put(R.layout.personal_frag_setprint, PersonalFragSetprintBinding::new);
    bindings.put(R.layout.personal_dialog_editname, PersonalDialogEditnameBinding::new);
    bindings.put(R.layout.personal_act_device_maintian, lib.core.personal.databinding.PersonalActDeviceMaintianBinding::new);
    bindings.put(R.layout.personal_frag_device_maintain, common.app.personal.databinding.PersonalFragDeviceMaintainBinding::new);
    bindings.put(R.layout.personal_frag_device_test, PersonalFragDeviceTestBinding::new);
    bindings.put(R.layout.personal_frag_device_clean, PersonalFragDeviceCleanBinding::new);
    bindings.put(R.layout.personal_frag_device_update, PersonalFragDeviceUpdateBinding::new);
    bindings.put(R.layout.personal_act_sharemanager, app.ui.personal.databinding.ShareManagerBinding::new);
  }
}
