package app.feature.personal.di;

import com.velbedex.personal.fragment.DeviceCleanFrag;

/** The injector that Hilt_DeviceCleanFrag asks the fragment component for. */
public interface DeviceCleanFrag_GeneratedInjector {
  void inject(DeviceCleanFrag fragment);
}
