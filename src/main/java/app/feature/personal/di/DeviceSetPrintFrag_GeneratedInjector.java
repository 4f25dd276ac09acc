package app.feature.personal.di;

import com.velbedex.personal.fragment.DeviceSetPrintFrag;

/** The injector that Hilt_DeviceSetPrintFrag asks the fragment component for. */
public interface DeviceSetPrintFrag_GeneratedInjector {
  void inject(DeviceSetPrintFrag fragment);
}
