package app.feature.personal.di;

import com.velbedex.personal.fragment.DeviceSetBaseFrag;

/** The injector that Hilt_DeviceSetBaseFrag asks the fragment component for. */
public interface DeviceSetBaseFrag_GeneratedInjector {
  void inject(DeviceSetBaseFrag fragment);
}
