/*
 * Binds PrintVm_AssistedFactory into the activity-retained map of view model factories.
 */
package com.pelmebex.ipp.vm;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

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
    topLevelClass = PrintVm.class
)
public interface PrintVm_HiltModule {
  /**
   * The key equals PrintVm's full class name, which lookups for that view model match.
   */
  @Binds
  @IntoMap
  @StringKey("com.pelmebex.ipp.vm.PrintVm")
  ViewModelAssistedFactory<? extends ViewModel> bind(PrintVm_AssistedFactory factory);
}
