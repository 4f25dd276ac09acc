/*
 * Fills a caller's map from layout resource id to the constructor of that layout's binding, for
 * the screens of the printer binding flows. Each entry takes the data binding component and the
 * inflated root view and returns the binding, so a lookup by an inflated layout's id yields the
 * matching binding class. Entries are keyed by layout id, so putting an id that is already in the
 * map replaces its constructor.
 */
package com.velbedex.personal.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.velbedex.personal.R;

import java.util.Map;
import java.util.function.BiFunction;

/** The layouts of the printer binding screens (EC, EP400 box, EP300), and their bindings. */
public final class DeviceBindBindings {
  /**
   * Private, so the class cannot be instantiated from outside; it only holds register.
   */
  private DeviceBindBindings() {
  }

  /**
   * The map is changed in place and must be mutable. Constructors are only referenced here and are
   * not called until a caller applies one.
   */
  public static void register(Map<Integer, BiFunction<DataBindingComponent, View, ViewDataBinding>> bindings) {
    bindings.put(R.layout.personal_act_device_search, PersonalActDeviceSearchBinding::new);
    bindings.put(R.layout.personal_frag_ec_first, app.printer.personal.databinding.PersonalFragEcFirstBinding::new);
    bindings.put(R.layout.personal_frag_ec_input, app.printer.personal.databinding.PersonalFragEcInputBinding::new);
    bindings.put(R.layout.personal_frag_ec_hint, app.printer.personal.databinding.PersonalFragEcHintBinding::new);
    bindings.put(R.layout.personal_frag_ec_bind, PersonalEcBindingBinding::new);
    bindings.put(R.layout.personal_frag_ep400_first, app.feature.personal.databinding.Ep400FirstBinding::new);
    bindings.put(R.layout.personal_frag_ep400_second, app.feature.personal.databinding.Ep400SecondBinding::new);
    bindings.put(R.layout.personal_frag_ep400_getwifi, PersonalFragEp400GetwifiBinding::new);
    bindings.put(R.layout.personal_frag_ep400_showbox, PersonalFragEp400ShowboxBinding::new);
    bindings.put(R.layout.personal_frag_ep400_boxwifi, PersonalFragEp400BoxwifiBinding::new);
    bindings.put(R.layout.personal_frag_ep400_setpwd, PersonalFragEp400SetpwdBinding::new);
    bindings.put(R.layout.personal_frag_ep300_first, PersonalFragEp300FirstBinding::new);
    bindings.put(R.layout.personal_frag_ep300_checktype, app.printer.personal.databinding.PersonalFragEp300ChecktypeBinding::new);
    bindings.put(R.layout.personal_frag_ep300_devicelist, PersonalFragEp300DevicelistBinding::new);
    bindings.put(R.layout.personal_frag_ep300_connected, PersonalFragEp300ConnectedBinding::new);
    bindings.put(R.layout.personal_frag_ep300_devicewifi, PersonalFragEp300DevicewifiBinding::new);
    bindings.put(R.layout.personal_frag_ep300_setpwd, PersonalFragEp300SetpwdBinding::new);
    bindings.put(R.layout.personal_frag_ep300_bindsuccess, PersonalFragEp300BindsuccessBinding::new);
  }
}
