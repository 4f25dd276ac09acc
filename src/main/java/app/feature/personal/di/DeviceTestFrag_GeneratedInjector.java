package app.feature.personal.di;

import com.velbedex.personal.fragment.DeviceTestFrag;

/** The injector that Hilt_DeviceTestFrag asks the fragment component for. */
public interface DeviceTestFrag_GeneratedInjector {
  void inject(DeviceTestFrag fragment);
}
