/*
 * Registers GcpTokenVm_AssistedFactory in Hilt's activity-retained view model factory map, though
 * the view model itself sits in com.pelmebex.base.work.
 */
package com.pelmebex.ipp.vm;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import com.pelmebex.base.work.GcpTokenVm;

import dagger.Binds;
import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@Module
@InstallIn(ActivityRetainedComponent.class)
@OriginatingElement(
    topLevelClass = GcpTokenVm.class
)
public interface GcpTokenVm_HiltModule {
  /**
   * The key uses the view model's own package, not this module's, so a lookup by its full class
   * name finds it.
   */
  @Binds
  @IntoMap
  @StringKey("com.pelmebex.base.work.GcpTokenVm")
  ViewModelAssistedFactory<? extends ViewModel> bind(GcpTokenVm_AssistedFactory factory);
}
