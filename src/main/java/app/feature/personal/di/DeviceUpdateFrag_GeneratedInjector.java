package app.feature.personal.di;

import com.velbedex.personal.fragment.DeviceUpdateFrag;

/** The injector that Hilt_DeviceUpdateFrag asks the fragment component for. */
public interface DeviceUpdateFrag_GeneratedInjector {
  void inject(DeviceUpdateFrag fragment);
}
