/*
 * Fills a caller's map from layout resource id to a constructor of that layout's binding, so a
 * lookup by id can build the binding from a DataBindingComponent and a root View. register only
 * adds entries, and put overwrites an id already present. The class has no instances.
 */
package com.pelmebex.ipp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelmebex.ipp.R;

import java.util.Map;
import java.util.function.BiFunction;

import shared.app.ipp.databinding.IppActBindFirstBinding;
import shared.app.ipp.databinding.IppActBindSuccessBinding;

/** The layouts of the printer screens (IPP, devices, records) and their bindings. */
public final class DevicesBindings {
  private DevicesBindings() {
  }

  public static void register(Map<Integer, BiFunction<DataBindingComponent, View, ViewDataBinding>> bindings) {
    // Each constructor reference fits the BiFunction because the binding constructors, like
    // IppActDeviceHintBinding's, take (Object, View), and Object accepts the component.
    bindings.put(R.layout.ipp_act_bind_first, IppActBindFirstBinding::new);
    bindings.put(R.layout.ipp_act_device_hint, IppActDeviceHintBinding::new);
    bindings.put(R.layout.ipp_act_device_list, IppActDeviceListBinding::new);
    bindings.put(R.layout.ipp_act_bind_success, IppActBindSuccessBinding::new);
    bindings.put(R.layout.fragment_share_device, common.app.ui.databinding.FragmentShareDeviceBinding::new);
    bindings.put(R.layout.ipp_dialog_search, app.shared.ipp.databinding.IppSearchDialogBinding::new);
    bindings.put(R.layout.ipp_dialog_show_printer, common.app.printer.databinding.IppDialogShowPrinterBinding::new);
    bindings.put(R.layout.personal_act_devicetype_check, app.gfd.personal.databinding.DeviceTypeCheckBinding::new);
  }
}
